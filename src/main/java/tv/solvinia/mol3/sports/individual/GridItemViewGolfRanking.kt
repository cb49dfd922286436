/*
 * Displays one row of a golf ranking grid: the constructor inflates a fixed layout into this frame
 * and keeps references to its six text cells. bind then copies the six matching string fields of a
 * GolfRankingItem into them. No state is kept between binds, so every call overwrites all six
 * cells.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.sports2.AlarmItemBinder
import app.sports2.IndividualSportsManager
import tv.solvinia.mol3.real3.R

class GridItemViewGolfRanking : FrameLayout, AlarmItemBinder {
    val ranking: TextView
    val playerName: TextView
    val avgPts: TextView
    val totalPts: TextView
    val ptsLost: TextView
    val ptsGained: TextView

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // With a non-null root, inflate attaches the layout to this frame and returns the frame
        // itself, so the lookups below search this view's own children.
        val view = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_golf_ranking, this)
        ranking = view.findViewById(R.id.golf_ranking)
        playerName = view.findViewById(R.id.golf_player_name)
        avgPts = view.findViewById(R.id.golf_avg_pts)
        totalPts = view.findViewById(R.id.golf_total_pts)
        ptsLost = view.findViewById(R.id.golf_pts_lost)
        ptsGained = view.findViewById(R.id.golf_pts_gained)
        view.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun bind(item: Any?) {
        // A null item or an item of any other type fails the cast and throws.
        val data = item as IndividualSportsManager.GolfRankingItem
        ranking.text = data.rank
        playerName.text = data.playerName
        avgPts.text = data.avgPts
        totalPts.text = data.totalPts
        ptsLost.text = data.ptsLost
        ptsGained.text = data.ptsGained
    }
}
