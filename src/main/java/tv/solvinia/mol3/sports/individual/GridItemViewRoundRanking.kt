/*
 * Displays one race round ranking row from a RoundRankingItem: position, driver number and name, a
 * team color swatch, team name, laps, a record and optional points. The swatch is a shared
 * drawable tinted for each row. The points cell is removed from the layout when there are no
 * points, and the record falls back to a second field when the first is null.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import compat.DrawableLoader
import app.sports2.AlarmItemBinder
import app.sports.tour.RaceModels
import tv.solvinia.mol3.real3.R
import app.di.StringUtils

class GridItemViewRoundRanking : FrameLayout, AlarmItemBinder {
    val roundRanking: TextView
    val playerNum: TextView
    val playerName: TextView
    val teamColor: ImageView
    val teamName: TextView
    val roundLaps: TextView
    val roundRecord: TextView
    val roundPoints: TextView

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_round_ranking, this)
        roundRanking = view.findViewById(R.id.round_ranking)
        playerNum = view.findViewById(R.id.player_num)
        playerName = view.findViewById(R.id.player_name)
        teamColor = view.findViewById(R.id.team_color)
        teamName = view.findViewById(R.id.team_name)
        roundLaps = view.findViewById(R.id.round_laps)
        roundRecord = view.findViewById(R.id.round_record)
        roundPoints = view.findViewById(R.id.round_points)
        view.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun bind(item: Any?) {
        val data = item as RaceModels.RoundRankingItem
        roundRanking.text = data.roundRanking
        playerNum.text = data.playerNum
        playerName.text = data.playerName

        val colorStr = data.teamColor
        if (colorStr != null) {
            // mutate keeps the tint on this row's copy, so rows with different teams do not
            // recolor each other. The swatch becomes visible only after the tint is applied.
            DrawableLoader.getDrawable(context, R.drawable.ic_test_round_ranking_team_color)?.mutate()?.let { shape ->
                shape.setTint(Color.parseColor(colorStr))
                teamColor.setImageDrawable(shape)
                teamColor.visibility = VISIBLE
            }
        } else {
            teamColor.visibility = GONE
        }

        teamName.text = data.teamName
        roundLaps.text = data.roundLaps

        // Null, empty and whitespace-only points all hide the cell; the old text is left in place
        // but not shown.
        if(data.roundPoints.isNullOrBlank()) {
            roundPoints.visibility = GONE
        } else {
            roundPoints.text = data.roundPoints
            roundPoints.visibility = VISIBLE
        }

        // Only null selects fallbackRecord; an empty record string is shown as it is.
        roundRecord.text = data.record ?: run {
            data.fallbackRecord
        }
    }
}
