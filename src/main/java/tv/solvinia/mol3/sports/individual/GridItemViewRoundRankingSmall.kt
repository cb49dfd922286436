/*
 * Shows one row of a round ranking. The constructor inflates the layout into this view and keeps
 * its cells; bind then fills them from a RaceModels.RoundRankingItem. bind also resizes the
 * driver, laps and record columns, depending on whether the item has points, through the companion
 * setLayoutWeight.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import compat.IconUtils
import app.sports2.AlarmItemBinder
import app.sports.tour.RaceModels
import tv.solvinia.mol3.real3.R
import app.di.StringUtils

class GridItemViewRoundRankingSmall @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), AlarmItemBinder {

    private val roundRanking: TextView
    private val driverInfo: View
    private val teamColor: ImageView
    private val driverName: TextView
    private val teamName: TextView
    private val roundLaps: TextView
    private val roundRecord: TextView
    private val roundPoints: TextView

    init {
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.sports_vertical_item_round_ranking_small, this
            )
        roundRanking = view.findViewById(R.id.round_ranking)
        driverInfo = view.findViewById(R.id.driver_info)
        teamColor = view.findViewById(R.id.team_color)
        driverName = view.findViewById(R.id.driver_name)
        teamName = view.findViewById(R.id.team_name)
        roundLaps = view.findViewById(R.id.round_laps)
        roundRecord = view.findViewById(R.id.round_record)
        roundPoints = view.findViewById(R.id.round_points)
        // inflate with a non-null root attaches the layout and returns that root, so view is this
        // FrameLayout itself, and it is this view that is set to fill its parent.
        view.apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * The cast is unchecked, so a null or any type other than RoundRankingItem throws
     * ClassCastException.
     */
    override fun bind(item: Any?) {
        (item as RaceModels.RoundRankingItem).let { item ->
            roundRanking.text = item.rank
            val teamColorString = item.teamColor
            if (teamColorString != null) {
                teamColor.visibility = View.VISIBLE
                // The drawable is mutated before tinting so the tint stays on this copy.
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                IconUtils.getDrawable(context, R.drawable.ic_test_round_ranking_team_color)
                    ?.mutate()?.let {
                        val color = Color.parseColor(teamColorString)
                        it.setTint(color)
                        teamColor.setImageDrawable(it)
                    }
            } else {
                // INVISIBLE rather than GONE keeps the swatch's space, so names still line up with
                // rows that show a color.
                teamColor.visibility = View.INVISIBLE
            }
            driverName.text = item.driverName
            teamName.text = item.teamName
            roundLaps.text = item.laps
            // Without points the three columns get weights 404, 160 and 260 and the points cell is
            // removed. With points they drop to 380, 120 and 204, leaving room for the visible
            // points cell, whose own weight comes from the layout.
            if (item.points.isNullOrBlank()) {
                setLayoutWeight(404f, driverInfo)
                setLayoutWeight(160f, roundLaps)
                setLayoutWeight(260f, roundRecord)
                roundPoints.visibility = View.GONE
            } else {
                roundPoints.text = item.points
                roundPoints.visibility = View.VISIBLE
                setLayoutWeight(380f, driverInfo)
                setLayoutWeight(120f, roundLaps)
                setLayoutWeight(204f, roundRecord)
            }
            roundRecord.text = item.record ?: item.fallbackRecord
        }

    }

    companion object {
        /**
         * Throws ClassCastException unless the view's layout params are LinearLayout.LayoutParams.
         * Reassigning layoutParams makes the view lay out again with the new weight.
         */
        fun setLayoutWeight(weight: Float, view: View) {
            val params = view.layoutParams as LinearLayout.LayoutParams
            params.weight = weight
            view.layoutParams = params
        }
    }
}
