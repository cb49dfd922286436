/*
 * Builds the header of a match detail screen: date, start time, venue, both teams with logos,
 * names and scores, and a status area whose content depends on the match status. setMatchData
 * drives everything. It formats the times and calls bindTeam with the display home team on the
 * left and the display away team on the right. For statuses other than Upcoming and Finished it
 * compacts the layout. It then picks the status text, or the alarm button, by the status ordinal.
 * createLogoLayoutParams overrides TeamWithView to size logos, and FocusSearchHandler decides
 * where focus goes from the alarm button.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.di.StringUtils

import app.sports2.FocusSearcher
import app.sports2.SportsRepository
import app.ui.click.ActionClickListener

import football.MatchStatus

import gamecenter.SportsAlarmManager

import kotlinx.coroutines.AppUtils

import sports.SportsInfo

import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.CustomVerticalGridView
import tv.solvinia.mol3.sports.SportsAlarmBtn
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamWithView
import tv.solvinia.molprovider.sports.SportsType

class MatchDetailInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TeamWithView(context, attrs, defStyleAttr) {

    private val dateText: TextView
    private val startTimeText: TextView
    private val venueText: TextView
    private val cricketSubstring: TextView
    private val scoreBoard: LinearLayout
    private val leftLogoContainer: View
    private val leftTextLogo: TextView
    private val leftLogoView: ImageView
    private val leftTeamName: TextView
    private val rightLogoContainer: View
    private val rightTextLogo: TextView
    private val rightLogoView: ImageView
    private val rightTeamName: TextView
    private val leftScore: TextView
    private val rightScore: TextView
    private val leftPenaltyScore: TextView
    private val rightPenaltyScore: TextView
    private val dividerScore: TextView
    val alarmButton: SportsAlarmBtn
    private val timeText: TextView
    val scorerContainer: View
    val scorersGridViewLT: CustomVerticalGridView
    val scorersGridViewRT: CustomVerticalGridView
    /**
     * Holds whether SportsAlarmManager reported an alarm for this match at the last bind; it picks
     * the set or unset icon.
     */
    var alarmSet = false

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_match_detail_info_view, this)

        dateText = view.findViewById(R.id.match_detail_info_date)
        startTimeText = view.findViewById(R.id.match_detail_info_start_time)
        venueText = view.findViewById(R.id.match_detail_info_venue)

        cricketSubstring = view.findViewById(R.id.match_detail_cricket_substring)
        scoreBoard = view.findViewById(R.id.match_detail_info_score_board)
        leftLogoContainer = view.findViewById(R.id.match_detail_info_left_team_logo_container)
        leftTextLogo = view.findViewById(R.id.match_detail_info_left_team_text_logo)
        leftLogoView = view.findViewById(R.id.match_detail_info_left_team_logo_view)
        leftTeamName = view.findViewById(R.id.match_detail_info_left_team_name)

        rightLogoContainer = view.findViewById(R.id.match_detail_info_right_team_logo_container)
        rightTextLogo = view.findViewById(R.id.match_detail_info_right_team_text_logo)
        rightLogoView = view.findViewById(R.id.match_detail_info_right_team_logo_view)
        rightTeamName = view.findViewById(R.id.match_detail_info_right_team_name)

        leftScore = view.findViewById(R.id.match_detail_info_left_team_score)
        rightScore = view.findViewById(R.id.match_detail_info_right_team_score)

        leftPenaltyScore = view.findViewById(R.id.match_detail_info_left_team_penalty_score)
        rightPenaltyScore = view.findViewById(R.id.match_detail_info_right_team_penalty_score)

        dividerScore = view.findViewById(R.id.match_detail_info_divider_score)

        alarmButton = view.findViewById(R.id.match_detail_sports_alarm_btn)
        timeText = view.findViewById(R.id.match_detail_info_time)

        scorerContainer = view.findViewById(R.id.match_detail_info_scorers_container)
        scorersGridViewLT = view.findViewById(R.id.match_detail_info_left_team_scorers)
        // The scorer lists are made non-focusable, so remote focus does not move into them.
        scorersGridViewLT.isFocusable = false
        scorersGridViewRT = view.findViewById(R.id.match_detail_info_right_team_scorers)
        scorersGridViewRT.isFocusable = false
    }

    /**
     * Changes only the height, then returns the logo view's existing layout params rather than new
     * ones. There are four sizes: small or regular, each with one size for Country logos and one
     * for every other logo type.
     */
    override fun createLogoLayoutParams(
        logoView: ImageView, logoType: SportsInfo.LogoType,
        small: Boolean
    ): ViewGroup.LayoutParams {
        val lp = logoView.layoutParams
        lp.height = resources.getDimensionPixelSize(
            if (small) {
                if (logoType is SportsInfo.LogoType.Country) {
                    R.dimen.sports_match_detail_info_country_team_logo_size_small
                } else {
                    R.dimen.sports_match_detail_info_team_logo_height_small
                }
            } else {
                if (logoType is SportsInfo.LogoType.Country) {
                    R.dimen.sports_match_detail_info_country_team_logo_size
                } else {
                    R.dimen.sports_match_detail_info_team_logo_height
                }
            }
        )
        return lp
    }

    /**
     * Fills one side of the score board; isLeft selects the left or the right set of views.
     * Compact sizing applies to every status except Upcoming and Finished, so a HalfTime or
     * Suspended match, for example, gets the small logo and text sizes.
     */
    private fun bindTeam(scheduledSlot: SportsRepository.TeamSlot, isLeft: Boolean, status: MatchStatus) {
        val logoView = if (isLeft) leftLogoView else rightLogoView
        val textLogo = if (isLeft) leftTextLogo else rightTextLogo
        val teamName = if (isLeft) leftTeamName else rightTeamName
        val score = if (isLeft) leftScore else rightScore
        val penaltyScore = if (isLeft) leftPenaltyScore else rightPenaltyScore

        val small = status !is MatchStatus.Upcoming && status !is MatchStatus.Finished

        bindTeamLogo(
            scheduledSlot.tlaName, scheduledSlot.teamLogo,
            logoView, textLogo, small
        )
        teamName.text = scheduledSlot.shortName
        // Scores stay hidden for Scheduled and Upcoming matches. Any other status shows the score,
        // and a non-null detail is formatted through string_with_parenthesis into the penalty
        // score view.
        if (status !is MatchStatus.Scheduled && status !is MatchStatus.Upcoming) {
            score.text = scheduledSlot.score
            score.visibility = VISIBLE
            scheduledSlot.detail?.also { it ->
                penaltyScore.text = resources.getString(
                    tv.solvinia.settings.R.string.string_with_parenthesis, it)
            }
        }
        // Text sizes are overridden only in the compact case; otherwise the sizes from the layout
        // stay.
        if (small) {
            textLogo.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sports_match_detail_info_team_text_logo_size_small))
            score.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sports_match_detail_info_team_score_text_size_small))
            teamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sports_match_detail_info_team_name_size_small))
        }
    }

    fun setMatchData(matchData: SportsRepository.LiveMatch) {

        var context = getContext()
        // The date and the hour-minute text are both formatted from the same startTimeMs.
        val dateFormatter = SportsViewModel.createWeekdayDateFormatter(context)
        val startTime = matchData.startTimeMs
        dateText.text = dateFormatter.format(startTime)

        context = getContext()
        val hourFormatter = SportsViewModel.createHourMinuteFormatter(context)
        startTimeText.text = hourFormatter.format(startTime)

        venueText.text = matchData.venue

        // Display home always fills the left slots and display away the right.
        val displayHome = matchData.getDisplayHome()
        val status = matchData.status
        bindTeam(displayHome, true, status)
        bindTeam(matchData.getDisplayAway(), false, status)
        val isFinished = status is MatchStatus.Finished
        // Any status other than Finished and Upcoming hides the scorer area and both scorer lists,
        // trims the score board's bottom padding and shrinks the divider text. This matches the
        // compact team sizes that bindTeam chooses.
        if (!isFinished && status !is MatchStatus.Upcoming) {
            scorerContainer.visibility = View.GONE
            scoreBoard.setPadding(
                scoreBoard.getPaddingLeft(), scoreBoard.getPaddingTop(),
                scoreBoard.getPaddingRight(), scoreBoard.resources.getDimensionPixelSize(R.dimen.sports_match_detail_info_score_board_padding_bottom_small))

            scorersGridViewLT.visibility = View.GONE
            scorersGridViewRT.visibility = View.GONE

            dividerScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sports_match_detail_info_team_score_text_size_small))
        }

        // getDimensionPixelSize has already converted the value to pixels, and it is applied with
        // COMPLEX_UNIT_PX, so it is not scaled a second time.
        val textSize = resources.getDimensionPixelSize(R.dimen.sports_match_detail_info_state_text_size).toFloat()
        // Branches on the status's numeric ordinal: 3 takes the alarm path, 4 shows the postponed
        // text, and any other value is split by status type below.
        when (status.ordinal()) {
            3 -> {
                val id = matchData.matchId.toInt()
                // Looks the alarm up by matchId converted to Int; the result chooses the icon and
                // sets the flag that the click later toggles.
                alarmSet = SportsAlarmManager.hasAlarm(id)
                alarmButton.setVisibility(VISIBLE)
                val imageResId = if (alarmSet) R.drawable.ic_sports_alarm_set else R.drawable.ic_sports_alarm_unset
                alarmButton.alarmImage.setImageResource(imageResId)
                // Focus searches from the alarm button go through FocusSearchHandler.
                alarmButton.setListener(FocusSearchHandler())
                // A click sets or removes the match's alarm, then flips the flag and the icon.
                alarmButton.setOnClickListener(ActionClickListener(matchData, 0, this, alarmButton))

                // INVISIBLE keeps the time text's space in the layout, unlike GONE; the start time
                // is shown in the divider instead.
                timeText.visibility = INVISIBLE

                context = getContext()
                val formatter = SportsViewModel.createHourMinuteFormatter(context)
                dividerScore.setText(formatter.format(startTime))
            }

            4 -> {
                // The divider switches to the state text size because it carries a status word
                // here.
                dividerScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                dividerScore.setText(resources.getString(R.string.postponed))
            }

            else -> {
                val gameTime = matchData.gameTime
                // Suspended is checked first, so a suspended match shows gameTime plus the
                // suspended label whatever the sport.
                if (status is MatchStatus.Suspended) {
                    timeText.text = gameTime
                    dividerScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    dividerScore.setText(resources.getString(R.string.suspended))
                } else {
                    val sportsType = matchData.sportsType
                    // HalfTime shows break_ for cricket and half_time for every other sport.
                    if (status is MatchStatus.HalfTime) {
                        val halfText = resources.getString(
                            if (sportsType == SportsType.CRICKET) tv.solvinia.settings.R.string.break_ else R.string.half_time
                        )
                        timeText.text = halfText
                    } else if (isFinished) {
                        // Shows full_time for football and final_ for any other sport; the
                        // competition name appears only when it is non-null and not blank.
                        timeText.setText(resources.getString(if (sportsType == SportsType.FOOTBALL) R.string.full_time else R.string.final_))
                        val tourName = matchData.competitionName
                        if (tourName != null && StringUtils.isNotBlank(tourName)) {
                            cricketSubstring.text = tourName
                            cricketSubstring.visibility = VISIBLE
                        }
                    } else if (status.isInProgress()) {
                        val extraInfo = matchData.extraInfo
                        // With no extraInfo, only gameTime is shown. Otherwise the text is
                        // extraInfo, then the indicator string, then gameTime, e.g. "Q3" +
                        // indicator + "05:12", passed through AppUtils.formatLocalized.
                        val timeInfo = when (extraInfo) {
                            null -> gameTime
                            else -> AppUtils.formatLocalized(
                                StringBuilder(extraInfo)
                                    .append(resources.getString(tv.solvinia.settings.R.string.sports_quarter_indicator))
                                    .append(gameTime)
                                    .toString())
                        }
                        timeText.text = timeInfo
                    }
                }
            }
        }
    }

    /**
     * Serves as the alarm button's focus searcher: pressing down returns the given parent, and any
     * other direction returns the currently focused view.
     */
    class FocusSearchHandler : FocusSearcher {
        override fun findNextFocus(parent: View?, focused: View?, direction: Int): View? {
            return  if (direction == View.FOCUS_DOWN) parent else focused
        }
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
