/*
 * Fills a horizontal match card from a SportsRepository.LiveMatch: the alarm marker, card widths,
 * both teams, the date, a score area that changes with match status, and two info lines. Every
 * bind first resets the widths to those read from the inflated layout and only then widens them
 * for some sport types, so a reused card never keeps the widths of its previous match. Team cells
 * go through bindTeam, which picks the left or right views and hands the logo to bindTeamLogo from
 * TeamWithView. The logo height itself comes from the createLogoLayoutParams override.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import football.MatchStatus
import gamecenter.SportsAlarmManager
import sports.SportsInfo
import app.sports2.AlarmItemBinder
import app.sports2.SportsRepository
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamWithView
import tv.solvinia.molprovider.sports.SportsType

class GridItemViewMatch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TeamWithView( context, attrs, defStyleAttr), AlarmItemBinder {

    private val container: View
    private val alarmIcon: ImageView
    private val matchDate: TextView
    private val leftTeamInfo: View
    private val leftTeamLogoText: TextView
    private val leftTeamLogo: ImageView
    private val leftTeamName: TextView
    private val matchTime: TextView
    private val scoreboard:View
    private val matchScore: View
    private val scoreDivider: TextView
    private val leftScore: TextView
    private val rightScore: TextView
    private val rightTeamInfo: View
    private val rightTeamLogoText: TextView
    private val rightTeamLogo: ImageView
    private val rightTeamName: TextView
    private val matchInfoTitle: TextView
    private val matchInfoDesc: TextView
    private val matchPenalty: TextView
    /**
     * Pairs each resizable view with its width as inflated. The width may be a pixel size or the
     * MATCH_PARENT or WRAP_CONTENT constant.
     */
    private val defaultWidths: List<Pair<View, Int>>

    init {
        val view =
            LayoutInflater.from(context)
                .inflate(
                    R.layout.sports_horizontal_item_view_match,
                    this
                )
        container = view.findViewById(R.id.sports_match_item_container)
        alarmIcon = view.findViewById(R.id.sports_match_alarm)
        matchDate = view.findViewById(R.id.match_date)
        leftTeamInfo = view.findViewById(R.id.left_team_info)
        leftTeamLogoText = view.findViewById(R.id.left_team_logo_text_view)
        leftTeamLogo = view.findViewById(R.id.left_team_logo_view)
        leftTeamName = view.findViewById(R.id.left_team_name)
        matchTime = view.findViewById(R.id.match_time)
        scoreboard = view.findViewById(R.id.match_scoreboard)
        matchScore = view.findViewById(R.id.match_score)
        scoreDivider = view.findViewById(R.id.match_score_divider)
        leftScore = view.findViewById(R.id.match_left_score)
        rightScore = view.findViewById(R.id.match_right_score)
        rightTeamInfo = view.findViewById(R.id.right_team_info)
        rightTeamLogoText = view.findViewById(R.id.right_team_logo_text_view)
        rightTeamLogo = view.findViewById(R.id.right_team_logo_view)
        rightTeamName = view.findViewById(R.id.right_team_name)
        matchInfoTitle = view.findViewById(R.id.match_info_title)
        matchInfoDesc = view.findViewById(R.id.match_info_desc)
        matchPenalty = view.findViewById(R.id.match_penalty)
        // Read once after all lookups, before any bind has changed a width.
        defaultWidths = listOf(container, scoreboard, leftTeamInfo, rightTeamInfo).map { it to it.layoutParams.width }
    }

    /**
     * The cast is unchecked, so null or any other item type throws ClassCastException.
     */
    override fun bind(item: Any?) {
        (item as SportsRepository.LiveMatch).let { item ->
            if (SportsAlarmManager.hasAlarm(item.matchId.toInt())) {
                alarmIcon.visibility = View.VISIBLE
            } else {
                alarmIcon.visibility = View.GONE
            }

            // Restores the inflated widths first, because the branches below only set larger
            // widths and never put the defaults back.
            defaultWidths.forEach { (view, width) ->
                val params = view.layoutParams
                params.width = width
                view.layoutParams = params
            }

            // Branches on enum declaration positions, so reordering SportsType changes which
            // sports get which widths. Ordinals not listed keep the restored defaults.
            when (item.sportsType.ordinal) {
                3, 4 -> {
                    // Within ordinals 3 and 4, the three listed competition ids get the large team
                    // info width on both sides and their own container width. Every other
                    // competition gets only the large container width.
                    when (item.competitionId) {
                        "1003", "1002", "4425" -> {
                            val teamInfoWidth =
                                resources.getDimensionPixelSize(R.dimen.sports_match_item_team_info_width_large)
                            leftTeamInfo.let { view ->
                                val params = view.layoutParams
                                params.width = teamInfoWidth
                                view.layoutParams = params
                            }
                            rightTeamInfo.let { view ->
                                val params = view.layoutParams
                                params.width = teamInfoWidth
                                view.layoutParams = params
                            }
                            setContainerWidth(R.dimen.sports_match_item_container_width_college)
                        }

                        else -> {
                            setContainerWidth(R.dimen.sports_match_item_container_width_large)
                        }
                    }
                }

                7, 8 -> {
                    setContainerWidth(R.dimen.sports_match_item_container_width_large)
                }
            }

            bindTeam(item.displayHome, true)
            // The penalty line depends only on the home slot's detail: null or empty hides it.
            if (item.displayHome.detail.isNullOrEmpty()) {
                matchPenalty.visibility = View.GONE
            } else {
                matchPenalty.visibility = View.VISIBLE
            }

            bindTeam(item.displayAway, false)


            val dateFormat = SportsViewModel.createWeekdayDateFormatter(context)
            val startTime = item.startTimeMs

            matchDate.text = dateFormat.format2(startTime)
            val status = item.status
            // status.ordinal() picks the layout of the score area. Ordinals 3 and 4 hide both
            // scores and put text into the divider; every other status shows the scores.
            when (status.ordinal()) {
                3 -> {
                    // the start time is shown where the score would be
                    leftScore.visibility = View.GONE
                    rightScore.visibility = View.GONE
                    // INVISIBLE rather than GONE keeps matchTime's space, so the card does not
                    // shift.
                    matchTime.visibility = View.INVISIBLE
                    scoreDivider.text = SportsViewModel.createHourMinuteFormatter(context).format2(startTime)
                }

                4 -> {
                    leftScore.visibility = View.GONE
                    rightScore.visibility = View.GONE
                    matchTime.visibility = View.INVISIBLE
                    scoreDivider.text = resources.getString(R.string.postponed_short)
                }

                else -> {
                    // The checks run top to bottom, so a status that fits an earlier case, such as
                    // Suspended, shows that text before isLive is ever tested.
                    when {
                        status is MatchStatus.Suspended -> {
                            matchTime.text = resources.getString(R.string.suspended_short)
                        }

                        status is MatchStatus.Break -> {
                            // Cricket uses the break_ string from the settings resources; every
                            // other sport shows the half time string.
                            val breakStatusMessage = if (item.sportsType == SportsType.CRICKET) tv.solvinia.settings.R.string.break_ else R.string.half_time
                            matchTime.text = resources.getString(breakStatusMessage)
                        }

                        status is MatchStatus.FullTime -> {
                            // Football shows full_time, and every other sport shows final_.
                            val fullTimeMessage = if (item.sportsType == SportsType.FOOTBALL) R.string.full_time else R.string.final_
                            matchTime.text = resources.getString(fullTimeMessage)
                        }

                        status.isLive -> {
                            // When extraInfo is present, the time shown is extraInfo, then the
                            // dot_group_name string, then gameTime, passed through format(). When
                            // extraInfo is null it is gameTime alone.
                            var time = item.gameTime
                            item.extraInfo?.let {
                                time = (it + resources.getString(tv.solvinia.settings.R.string.dot_group_name) + time).format()
                            }
                            matchTime.text = time
                        }
                    }

                    leftScore.visibility = View.VISIBLE
                    rightScore.visibility = View.VISIBLE
                    // The divider is set back to " - " here because ordinals 3 and 4 overwrite it
                    // with a time or a word, and a reused card may have held such a status.
                    scoreDivider.text = " - "
                    leftScore.text = item.displayHome.score
                    rightScore.text = item.displayAway.score
                    matchTime.visibility = View.VISIBLE
                }
            }

            matchInfoTitle.text = item.eventInfoTitle
            matchInfoDesc.text = item.summary

        }


    }

    /**
     * Reuses the logo's existing layout params and changes only their height: ImageOnly logos get
     * their own height dimension, and every other LogoType gets the standard one. The width stays
     * as inflated.
     */
    override fun createLogoLayoutParams(
        logoView: ImageView,
        logoType: SportsInfo.LogoType,
        hasLabel: Boolean
    ): ViewGroup.LayoutParams {
        val params = logoView.layoutParams
        params.height = resources.getDimensionPixelSize(
            when (logoType) {
                is SportsInfo.LogoType.ImageOnly -> R.dimen.sports_match_item_team_logo_only_image_height
                else -> R.dimen.sports_match_item_team_logo_height
            }
        )
        return params
    }

    /**
     * Sets the container to the given dimension and always sets the scoreboard to the large
     * scoreboard width. bind depends on the restore at its start to undo both.
     */
    fun setContainerWidth(sizeRes:Int){
        container.let { view ->
            val params = view.layoutParams
            params.width = resources.getDimensionPixelSize(sizeRes)
            view.layoutParams = params
        }
        scoreboard.let { view ->
            val params = view.layoutParams
            params.width = resources.getDimensionPixelSize(R.dimen.sports_match_item_scoreboard_width_large)
            view.layoutParams = params
        }
    }

    /**
     * With isLeft true the home slot fills the left views; with false the away slot fills the
     * right views. The slot's tlaName and teamLogo go to bindTeamLogo in TeamWithView together
     * with the chosen image and text views.
     */
    fun bindTeam(teamSlot: SportsRepository.TeamSlot, isLeft: Boolean) {
        val logo: ImageView
        val logoText: TextView
        val nameView: TextView

        if (isLeft) {
            logo = leftTeamLogo
            logoText = leftTeamLogoText
            nameView = leftTeamName
        } else {//Right
            logo = rightTeamLogo
            logoText = rightTeamLogoText
            nameView = rightTeamName
        }

        bindTeamLogo(teamSlot.tlaName, teamSlot.teamLogo, logo, logoText)
        nameView.text = teamSlot.shortName
    }
}
