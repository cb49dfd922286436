/*
 * Grid adapter for one team's scorer rows that aligns every row to one side. Home rows go to END
 * and away rows to START, and isReversed swaps both.
 */
package app.sports.matches

import android.content.Context
import android.view.Gravity
import android.view.View
import app.sports2.BaseItemAdapter
import tv.solvinia.mol3.sports.league.match.GridItemViewMatchDetailScorer

class ScorerGridAdapter(
    items: ArrayList<*>,
    private val isHomeTeam: Boolean,
    private val isReversed: Boolean,
) : app.sports.grid.BaseGridAdapter(items) {

    override fun inflateItemView(context: Context): View {
        return GridItemViewMatchDetailScorer(context, null, 0)
    }

    override fun onBindViewHolder(holder: BaseItemAdapter.ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val view = holder.itemView as GridItemViewMatchDetailScorer
        // For example, a home adapter built with isReversed true aligns its rows to START.
        if (isHomeTeam) {
            view.setGravity(if (isReversed) Gravity.START else Gravity.END)
        } else {
            view.setGravity(if (isReversed) Gravity.END else Gravity.START)
        }
    }

    data class ScorerItem(
        val teamId: String,
        val teamName: String,
        val time: String,
        val type: Int,
    ) {
        /**
         * Prints as Scorer and labels teamName as name, unlike the default data class string.
         */
        override fun toString(): String {
            return "Scorer(teamId=$teamId, name=$teamName, time=$time, type=$type)"
        }
    }
}
