/*
 * Binds one team's row in a period score table: the team logo or text label, the team name when
 * there are no scores, and one equal-width cell for each period score. It extends TeamWithView,
 * where bindTeamLogo comes from. It overrides two hooks so that the logo keeps its own layout
 * params and the logo container is widened for text labels.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.sports.matches.MatchDetailFragment
import sports.SportsInfo
import app.sports2.AlarmItemBinder
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.TeamWithView

internal class GridItemViewMatchDetailPeriod(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : TeamWithView(context,
    attrs, defStyleAttr), AlarmItemBinder {

    private val teamInfo: View
    private val logoContainer: View
    private val teamLogo: ImageView
    private val textLogo: TextView
    private val teamTitle: TextView
    private val quarterScores: LinearLayout

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_match_detail_period, this)

        teamInfo = view.findViewById(R.id.match_detail_period_item_team_info)
        logoContainer = view.findViewById(R.id.match_detail_period_item_logo_container)
        teamLogo = view.findViewById(R.id.match_detail_period_item_team_logo)
        textLogo = view.findViewById(R.id.match_detail_period_item_team_text_logo)
        teamTitle = view.findViewById(R.id.match_detail_period_item_team_title)
        quarterScores = view.findViewById(R.id.match_detail_period_item_quarter_scores)

        // inflate with a root returns that root, so this makes the row view itself non-focusable.
        view.isFocusable = false

    }

    override fun bind(item: Any?) {
        require(item is MatchDetailFragment.TeamScoreData)

        bindTeamLogo(item.tlaName, item.logo, teamLogo, textLogo)

        if (item.hasScores) {
            teamTitle.visibility = View.GONE

            // The cast assumes that teamInfo and quarterScores sit in a LinearLayout. Reassigning
            // layoutParams makes the new 23/77 weight split take effect.
            teamInfo.layoutParams = (teamInfo.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 0.23f
            }
            quarterScores.layoutParams = (quarterScores.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 0.77f
            }
        } else {
            // This branch only sets the text and leaves the title's visibility and the weights
            // untouched.
            teamTitle.text = item.teamName
        }

        // Clearing first stops rebinds from stacking up cells. Each cell has width 0 and weight 1,
        // so four scores each take a quarter of the row.
        quarterScores.removeAllViews()
        for (score in item.scores) {
            val item = LayoutInflater.from(context).inflate(R.layout.sports_quarter_score_item, quarterScores, false)
            item.layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f
            ).apply {
                gravity = Gravity.CENTER
            }
            item.findViewById<TextView>(R.id.quarter_score_value).text = score
            quarterScores.addView(item)
        }
    }

    /**
     * Returns the logo view's existing params and ignores logoType and isLarge.
     */
    override fun createLogoLayoutParams(logoView: ImageView, logoType: SportsInfo.LogoType, isLarge: Boolean): ViewGroup.LayoutParams {
        return logoView.layoutParams
    }

    override fun showTeamLabel(logoView: ImageView, textLogoView: TextView, tlaName: String) {
        // The container is widened to a fixed dimension before the base class shows the text
        // label.
        logoContainer.layoutParams = logoContainer.layoutParams.apply {
            width = resources.getDimensionPixelSize(R.dimen.sports_match_detail_period_item_text_logo_container_width)
        }
        super.showTeamLabel(logoView, textLogoView, tlaName)
    }
}
