/*
 * Draws one cup-bracket match: two team sides, a winner marker, the match time or status, a
 * localized date and an optional round line. bind takes a StandingsManager.MatchItem. It fills the
 * left side from displayHome and the right side from displayAway through bindTeam, which picks the
 * matching set of views and hands the logo to bindTeamLogo from TeamWithView. The class also
 * overrides TeamWithView's createLogoLayoutParams to set the logo height for this layout.
 */
package tv.solvinia.mol3.sports.league.standings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.datepattern.DatePattern
import app.sports2.AlarmItemBinder
import app.sports2.SportsRepository
import football.MatchStatus
import java.lang.ref.WeakReference
import sports.SportsInfo
import standings.StandingsManager
import tv.solvinia.mol3.locale.LocaleManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamWithView

class GridItemViewStandingsCup(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    TeamWithView(context, attrs, defStyleAttr),
    AlarmItemBinder {
    private val leftWinnerView: View
    private val rightWinnerView: View

    private val leftTextLogo: TextView
    private val rightTextLogo: TextView
    private val leftLogo: ImageView
    private val rightLogo: ImageView

    private val leftName: TextView
    private val rightName: TextView
    private val leftScore: TextView
    private val rightScore: TextView
    private val leftPenaltyScore: TextView
    private val rightPenaltyScore: TextView

    private val matchDate: TextView
    private val matchTime: TextView
    private val matchAggregation: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_standings_cup, this)
        leftWinnerView = view.findViewById(R.id.standings_cup_left_winner_view)
        rightWinnerView = view.findViewById(R.id.standings_cup_right_winner_view)
        leftTextLogo = view.findViewById(R.id.standings_cup_left_text_logo)
        rightTextLogo = view.findViewById(R.id.standings_cup_right_text_logo)
        leftLogo = view.findViewById(R.id.standings_cup_left_logo)
        rightLogo = view.findViewById(R.id.standings_cup_right_logo)
        leftName = view.findViewById(R.id.standings_cup_left_name)
        rightName = view.findViewById(R.id.standings_cup_right_name)
        leftScore = view.findViewById(R.id.standings_cup_left_score)
        rightScore = view.findViewById(R.id.standings_cup_right_score)
        leftPenaltyScore = view.findViewById(R.id.standings_cup_left_penalty_score)
        rightPenaltyScore = view.findViewById(R.id.standings_cup_right_penalty_score)
        matchDate = view.findViewById(R.id.standings_cup_match_date)
        matchTime = view.findViewById(R.id.standings_cup_match_time)
        matchAggregation = view.findViewById(R.id.standings_cup_match_aggregation)
    }

    override fun bind(item: Any?) {
        // Throws IllegalArgumentException for null or any other type, and smart-casts item for the
        // rest of bind.
        require(item is StandingsManager.MatchItem)
        bindTeam(item.displayHome, true)
        bindTeam(item.displayAway, false)

        // item.extra is matched against both team ids. A home match shows the left marker and an
        // away match shows the right one; any other value, null included, hides both. If both ids
        // were equal, the home branch would win. Markers use INVISIBLE, not GONE, so their space
        // is kept.
        when (item.extra) {
            item.displayHome.teamId -> {
                rightWinnerView.isInvisible = true
                leftWinnerView.isVisible = true
            }

            item.displayAway.teamId -> {
                rightWinnerView.isVisible = true
                leftWinnerView.isInvisible = true
            }

            else -> {
                rightWinnerView.isInvisible = true
                leftWinnerView.isInvisible = true
            }
        }

        val matchStatus = item.matchStatus
        val startTime = item.startTime
        // The first matching branch wins. A HalfTime or Resource status therefore shows its label
        // even if it also reports isTimed. Resource reads its text from item.statusRes, and a
        // status that matches no branch shows the start time as hour and minute.
        val gameTime = when {
            matchStatus is MatchStatus.HalfTime -> resources.getString(R.string.half_time)
            matchStatus is MatchStatus.Resource -> resources.getString(item.statusRes)
            matchStatus.isTimed -> item.gameTime
            matchStatus is MatchStatus.Suspended -> resources.getString(R.string.suspended_short)
            matchStatus is MatchStatus.Postponed -> resources.getString(R.string.postponed_short)
            else -> {
                SportsViewModel.DateFormatter.createHourMinuteFormatter(context).format(startTime)
            }
        }

        matchTime.text = gameTime

        val contextRef = WeakReference(context)
        // Date skeleton: weekday, day of month, month
        val skeletonBuilder = StringBuilder().append("EEE").append("dd").append("MMM")
        // The reference is read straight back; requireNotNull throws IllegalArgumentException if
        // get returns null.
        val dateContext = requireNotNull(contextRef.get())
        val locale = LocaleManager.getInstance().getCurrentLocale(dateContext)
        matchDate.text = DatePattern(locale, skeletonBuilder.toString()).format(startTime)

        // A null roundName removes the line with GONE, so it takes no space. Otherwise item.score
        // is used as a string resource id: the note and the round are passed when the note is
        // non-blank, and only the round otherwise. A null score sets the text to null while the
        // line stays visible.
        val roundName = item.roundName
        if (roundName != null) {
            matchAggregation.isVisible = true
            val note = item.note
            matchAggregation.text = if (!note.isNullOrBlank()) {
                item.score?.let {
                    resources.getString(it.toInt(), note, roundName)
                }
            } else {
                item.score?.let {
                    resources.getString(it.toInt(), roundName)
                }
            }
        } else {
            matchAggregation.isGone = true
        }
    }

    /**
     * isLeft chooses which side's five views receive this team. The caller passes true for home
     * and false for away.
     */
    private fun bindTeam(teamSlot: SportsRepository.TeamSlot, isLeft: Boolean) {
        val logo: ImageView
        val textLogo: TextView
        val name: TextView
        val score: TextView
        val pkScore: TextView
        if (isLeft) {
            logo = leftLogo
            textLogo = leftTextLogo
            name = leftName
            score = leftScore
            pkScore = leftPenaltyScore
        } else {
            logo = rightLogo
            textLogo = rightTextLogo
            name = rightName
            score = rightScore
            pkScore = rightPenaltyScore
        }

        bindTeamLogo(teamSlot.tlaName, teamSlot.teamLogo, logo, textLogo)
        name.text = teamSlot.shortName
        score.text = teamSlot.score
        // let returns Unit, which is not null, so run is reached only when detail is null; in that
        // case the penalty view is removed with GONE.
        teamSlot.detail?.let {
            pkScore.isVisible = true
            // Puts the detail into the string_with_parenthesis format and shows it next to the
            // score.
            pkScore.text = resources.getString(tv.solvinia.settings.R.string.string_with_parenthesis, it)
        } ?: run {
            pkScore.isGone = true
        }
    }

    /**
     * Changes and returns logoView's existing layout params instead of making new ones; only the
     * height is set. A Large logo type gets the taller dimension, and isFavorite does not change
     * the result.
     */
    override fun createLogoLayoutParams(
        logoView: ImageView,
        logoType: SportsInfo.LogoType,
        isFavorite: Boolean,
    ): ViewGroup.LayoutParams {
        return logoView.layoutParams.apply {
            height = resources.getDimensionPixelSize(
                if (logoType is SportsInfo.LogoType.Large) {
                    R.dimen.sports_standings_cup_item_logo_height_large
                } else {
                    R.dimen.sports_standings_cup_item_logo_height
                },
            )
        }
    }
}
