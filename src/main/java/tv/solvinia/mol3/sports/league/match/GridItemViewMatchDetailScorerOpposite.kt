/*
 * Mirror-image scorer row with its own layout and IDs. It binds a ScorerItem's name, time and
 * optional type label the same way the non-opposite row does, but has no setGravity hook.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.sports.matches.ScorerGridAdapter
import app.sports.matches.SportsUtils
import app.sports2.AlarmItemBinder
import tv.solvinia.mol3.real3.R

internal class GridItemViewMatchDetailScorerOpposite(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context,
    attrs, defStyleAttr), AlarmItemBinder {

    private val scorerName: TextView
    private val scoreTime: TextView
    private val scoreExtra: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_vertical_match_detail_scorer_opposite, this)
        val container = view.findViewById<RelativeLayout>(R.id.opposite_scorer_container)
        scoreTime = view.findViewById(R.id.opposite_score_time)
        scorerName = view.findViewById(R.id.opposite_scorer_name)
        scoreExtra = view.findViewById(R.id.opposite_score_extra)
        // inflate with a root returns that root, so this makes the row view itself non-focusable.
        view.isFocusable = false
    }

    override fun bind(item: Any?) {
        require(item is ScorerGridAdapter.ScorerItem)
        scorerName.text = item.teamName
        scoreTime.text = item.time
        // The first score type carries no extra label
        when (item.type - 1) {
            // Type 1 hides the label, while type 3 gives 2 and shows scorerTypeLabel(3). Setting
            // visibility in both branches clears any stale state when the row is reused.
            0 -> scoreExtra.visibility = View.GONE
            else -> {
                scoreExtra.text = SportsUtils.scorerTypeLabel(item.type)
                scoreExtra.visibility = View.VISIBLE
            }
        }
    }
}
