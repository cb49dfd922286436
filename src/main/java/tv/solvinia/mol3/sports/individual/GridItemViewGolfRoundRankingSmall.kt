/*
 * Displays one compact golf round row from a RoundRankingSmallItem. Position, name, round and
 * total are copied as given, and the thru cell is optional. When thru is present, the cell is
 * shown and the name column gets a weight of 342. When it is null, the cell is removed from the
 * layout and the name weight rises to 502.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.sports2.AlarmItemBinder
import app.sports.tour.TourResultModels
import tv.solvinia.mol3.real3.R

class GridItemViewGolfRoundRankingSmall : FrameLayout, AlarmItemBinder {
    val rankingPos: TextView
    val playerName: TextView
    val round: TextView
    val thru: TextView
    val total: TextView

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_golf_round_ranking_small, this)
        rankingPos = view.findViewById(R.id.golf_ranking_pos)
        playerName = view.findViewById(R.id.golf_player_name)
        round = view.findViewById(R.id.golf_round)
        thru = view.findViewById(R.id.golf_thru)
        total = view.findViewById(R.id.golf_total)
        view.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun bind(item: Any?) {
        val data = item as TourResultModels.RoundRankingSmallItem
        rankingPos.text = data.rankingPos
        playerName.text = data.playerName
        round.text = data.round
        // The name column takes the room of the thru column when that one is hidden.
        if(data.thru != null) {
            thru.text = data.thru
            thru.visibility = View.VISIBLE
            // Both branches set the visibility and the weight, so the row does not keep that state
            // from an earlier bind. The cast assumes the name cell sits directly in a LinearLayout
            // and throws otherwise.
            playerName.layoutParams = (playerName.layoutParams as LinearLayout.LayoutParams).apply { weight = 342F }
        } else {
            thru.visibility = View.GONE
            playerName.layoutParams = (playerName.layoutParams as LinearLayout.LayoutParams).apply { weight = 502F }
        }
        total.text = data.total
    }
}
