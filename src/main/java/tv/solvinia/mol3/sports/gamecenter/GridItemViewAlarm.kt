/*
 * Shows one sports alarm as a grid item. bind takes a SportsAlarmService.SportsAlarmItem and picks
 * the team or individual layout from the alarm's sport. It then fills in the logos, background,
 * alarm icon, time and date texts and the delete-mode check box. Team logos go through setTeamInfo
 * into the inherited bindTeamLogo. createLogoLayoutParams overrides a TeamWithView hook to set
 * logo heights for this layout. All child views are looked up once in init, so bind only writes to
 * them.
 */
package tv.solvinia.mol3.sports.gamecenter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.sports2.AlarmItemBinder
import sports.SportsInfo as TeamLogo
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamWithView
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

/**
 * The context, attrs and defStyle are passed straight to TeamWithView, and the view acts as its
 * own AlarmItemBinder.
 */
class GridItemViewAlarm(context: Context, attrs: AttributeSet?, defStyle: Int) : TeamWithView(context, attrs, defStyle), AlarmItemBinder {
    /**
     * Receives the sport's background drawable in bind, or a plain shape for sports without their
     * own image.
     */
    val matchItemContainer: View
    /**
     * After bind exactly one of this and individualSportsContainer is visible, chosen by
     * SportsType.hasTeams.
     */
    val teamSportsContainer: View
    val individualSportsContainer: View
    val individualSportsTitle: TextView
    val individualSportsDesc: TextView
    /**
     * Visible only when the bound item's isDeleteMode is true, and its image follows isChecked.
     */
    val alarmCheckBox: ImageView
    val matchDate: TextView
    val leftTeamInfo: View
    val leftTeamLogoText: TextView
    val leftTeamLogo: ImageView
    val rightTeamInfo: View
    val rightTeamLogoText: TextView
    val rightTeamLogo: ImageView
    val alarmImage: ImageView
    val alarmTime: TextView
    val matchInfoTitle: TextView
    val matchInfoDesc: TextView

    init {
        // Inflating with this as root attaches the layout to this view and returns this, so every
        // findViewById below searches this view's own children.
        val root = LayoutInflater.from(context).inflate(R.layout.sports_horizontal_item_view_alarm, this)
        matchItemContainer = root.findViewById(R.id.sports_match_item_container)
        teamSportsContainer = root.findViewById(R.id.alarm_team_sports_container)
        individualSportsContainer = root.findViewById(R.id.alarm_individual_sports_container)
        individualSportsTitle = root.findViewById(R.id.individual_sports_title)
        individualSportsDesc = root.findViewById(R.id.individual_sports_desc)
        alarmCheckBox = root.findViewById(R.id.alarm_check_box)
        matchDate = root.findViewById(R.id.match_date)
        leftTeamInfo = root.findViewById(R.id.left_team_info)
        leftTeamLogoText = root.findViewById(R.id.left_team_logo_text_view)
        leftTeamLogo = root.findViewById(R.id.left_team_logo_view)
        rightTeamInfo = root.findViewById(R.id.right_team_info)
        rightTeamLogoText = root.findViewById(R.id.right_team_logo_text_view)
        rightTeamLogo = root.findViewById(R.id.right_team_logo_view)
        alarmImage = root.findViewById(R.id.alarm_image)
        alarmTime = root.findViewById(R.id.alarm_time)
        matchInfoTitle = root.findViewById(R.id.match_info_title)
        matchInfoDesc = root.findViewById(R.id.match_info_desc)
    }

    /**
     * The sport is resolved again from sportsName so the logo lookup uses the same SportsType as
     * bind. Each side pairs its TlaName text with the logo info found by team id and sport.
     */
    private fun setTeamInfo(alarmItem: SportsAlarmEntity) {
        val sportsType = SportsType.fromName(alarmItem.sportsName)

        bindTeamLogo(
            alarmItem.leftTeamTlaName,
            TeamLogo.getTeamLogoInfo(alarmItem.leftTeamId, sportsType), leftTeamLogo, leftTeamLogoText
        )
        bindTeamLogo(
            alarmItem.rightTeamTlaName,
            TeamLogo.getTeamLogoInfo(alarmItem.rightTeamId, sportsType), rightTeamLogo, rightTeamLogoText
        )
    }

    override fun bind(item: Any?) {
        // item must be a SportsAlarmItem; any other value, null included, makes this cast throw.
        val alarmItem2 = item as SportsAlarmService.SportsAlarmItem
        val alarm = alarmItem2.alarm

        val sportsType = SportsType.fromName(alarm.sportsName)
        // Both containers' visibility is written in each branch, so a view bound again for a
        // different kind of sport does not keep the previous layout. Individual sports show
        // eventDesc as the title and roundName below it.
        if (!sportsType.hasTeams) {
            teamSportsContainer.visibility = View.GONE
            individualSportsContainer.visibility = View.VISIBLE
            individualSportsTitle.text = alarm.eventDesc
            individualSportsDesc.text = alarm.roundName
        } else {
            teamSportsContainer.visibility = View.VISIBLE
            individualSportsContainer.visibility = View.GONE
            setTeamInfo(alarm)
        }

        // Sports without their own background fall back to a plain shape;
        // AUSTRALIAN_FOOTBALL shares the American football image.
        val mainBgImageResId = when (sportsType) {
            SportsType.FOOTBALL -> R.drawable.bg_alarm_football
            SportsType.BASEBALL -> R.drawable.bg_alarm_baseball
            SportsType.AMERICAN_FOOTBALL -> R.drawable.bg_alarm_american_football
            SportsType.BASKETBALL -> R.drawable.bg_alarm_basketball
            SportsType.ICE_HOCKEY -> R.drawable.bg_alarm_ice_hockey
            SportsType.MOTOR_SPORTS -> R.drawable.bg_alarm_motor_sports
            SportsType.CRICKET -> R.drawable.bg_alarm_cricket
            SportsType.AUSTRALIAN_FOOTBALL -> R.drawable.bg_alarm_american_football
            SportsType.TENNIS -> R.drawable.bg_alarm_tennis
            SportsType.GOLF -> R.drawable.bg_alarm_golf
            else -> R.drawable.shape_rectangle_alpha_8
        }

        matchItemContainer.setBackgroundResource(mainBgImageResId)
        // The set icon shows only while now is more than 60_000 ms before the alarm time. For an
        // alarm at 20:00:00 it shows set until 19:58:59.999 and unset from 19:59:00 on, including
        // after the alarm has passed.
        alarmImage.setImageResource(
            if (System.currentTimeMillis() < alarm.timeMs - 60_000) R.drawable.ic_sports_alarm_set
            else R.drawable.ic_sports_alarm_unset
        )
        // Both labels format the same timeMs, one as hour and minute, the other as weekday and
        // date.
        alarmTime.text = SportsViewModel.createHourMinuteFormatter(context).format(alarm.timeMs)
        matchDate.text = SportsViewModel.createWeekdayDateFormatter(context).format(alarm.timeMs)
        matchInfoTitle.text = alarm.eventTitle
        matchInfoDesc.text = alarm.eventDesc
        // The check box is hidden outside delete mode but its image is still updated on each bind.
        alarmCheckBox.visibility = if (alarmItem2.isDeleteMode) View.VISIBLE else View.GONE
        alarmCheckBox.setImageResource(
            if (alarmItem2.isChecked) R.drawable.ic_check_box_rectangle_checked
            else R.drawable.ic_check_box_rectangle_unchecked
        )
    }

    /**
     * Returns the logo view's own LayoutParams object with only its height changed. ImageOnly
     * logos get the image-only height dimension and every other logo type gets the alarm item
     * height; width is left as is.
     */
    override fun createLogoLayoutParams(logoView: ImageView, logoType: TeamLogo.LogoType, bigger3: Boolean): ViewGroup.LayoutParams {
        return logoView.layoutParams.apply {
            height = when(logoType) {
                is TeamLogo.LogoType.ImageOnly -> resources.getDimensionPixelSize(R.dimen.sports_match_item_team_logo_only_image_height)
                else -> resources.getDimensionPixelSize(R.dimen.sports_alarm_item_team_logo_height)
            }
        }
    }
}
