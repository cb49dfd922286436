/*
 * Draws one standings row: the rank, a colour strip for the team's zone, the team name, a row of
 * stat cells and a strip of icons for previous results. The layout is inflated once in init. bind
 * fills the row from a StandingsManager.RankingItem. It rebuilds both child rows from scratch on
 * each call, so a reused view never keeps children from an earlier item.
 */
package tv.solvinia.mol3.sports.league.standings

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.sports2.AlarmItemBinder
import standings.StandingsManager
import tv.solvinia.mol3.real3.R

class GridItemViewStandings(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AlarmItemBinder, FrameLayout(context, attrs, defStyleAttr) {
    private val contentContainer: View
    private val rankingColorView: View
    private val rankingValue: TextView
    private val teamTitle: TextView
    private val statsLayout: LinearLayout
    private val previousGamesLayout: LinearLayout

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_standings, this)
        contentContainer = view.findViewById(R.id.standings_content_container)
        rankingColorView = view.findViewById(R.id.standings_ranking_color_view)
        rankingValue = view.findViewById(R.id.standings_ranking_value)
        teamTitle = view.findViewById(R.id.match_detail_item_team_title)
        statsLayout = view.findViewById(R.id.standings_stats)
        previousGamesLayout = view.findViewById(R.id.standings_previous_games)
    }

    override fun bind(item: Any?) {
        // Throws IllegalArgumentException for null or any other type, and smart-casts item for the
        // rest of bind.
        require(item is StandingsManager.RankingItem)

        rankingValue.text = item.ranking
        // Clips the container's children to its outline, so they follow the shape of its
        // background.
        contentContainer.clipToOutline = true

        // A zoneId with no matching StandingsZone code gives a null zone. The strip then falls
        // back to transparent but is still made visible, so its width is kept either way.
        val zone = StandingsZone.entries.find { it.code == item.zoneId }
        val zoneColor = zone?.color?.toInt()
        rankingColorView.setBackgroundColor(zoneColor ?: Color.TRANSPARENT)
        rankingColorView.isVisible = true

        teamTitle.text = item.teamTitle

        // Children are cleared first; without this, each bind would add more cells to those left
        // by the previous item.
        statsLayout.removeAllViews()
        // inflate gets statsLayout as parent with attach set to false, so the parent only resolves
        // layout attributes; addView below attaches the cell.
        item.standingStats.forEach { content ->
            val quarter = LayoutInflater
                .from(context)
                .inflate(R.layout.sports_quarter_score_item, statsLayout, false)
                .apply {
                    // Width 0 with weight 1 shares the row equally: with four stats, each cell
                    // gets a quarter of statsLayout's width.
                    val quarterLayoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1f,
                    ).apply { gravity = Gravity.CENTER }
                    layoutParams = quarterLayoutParams
                    findViewById<TextView>(R.id.quarter_score_value).text = content
                }
            statsLayout.addView(quarter)
        }

        // Cleared for the same reason as the stats row; an empty previousGames list leaves the
        // strip empty.
        previousGamesLayout.removeAllViews()
        item.previousGames.forEach { content ->
            val image = ImageView(context).apply {
                // Each icon gets a fixed pixel width from resources, so the icons keep their size
                // and don't stretch to fill the row.
                val imageWidth = resources.getDimensionPixelSize(R.dimen.sports_standings_previous_games_item_width)
                val standingsLayoutParams = LinearLayout.LayoutParams(
                    imageWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                ).apply { gravity = Gravity.CENTER }
                layoutParams = standingsLayoutParams
                // This is a `when` expression with no else, so it must cover every
                // ResultType value. A new value won't compile until it gets a drawable here.
                val resourceId = when (content) {
                    StandingsManager.ResultType.WIN -> R.drawable.ic_standings_win
                    StandingsManager.ResultType.DRAW -> R.drawable.ic_standings_draw
                    StandingsManager.ResultType.LOSE -> R.drawable.ic_standings_lose
                    StandingsManager.ResultType.TIED -> R.drawable.ic_standings_tied
                    StandingsManager.ResultType.EMPTY -> R.drawable.ic_standings_empty
                }
                setImageResource(resourceId)
            }
            previousGamesLayout.addView(image)
        }
    }
}
