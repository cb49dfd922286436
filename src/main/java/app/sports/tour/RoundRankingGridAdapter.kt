/*
 * Grid adapter for per-round rankings whose cell type comes from viewType and small, both fixed at
 * construction. Golf uses the golf cells. Motor sports and any unknown viewType use the generic
 * round-ranking cells, and only motor sports rows are bound here instead of by the base adapter.
 */
package app.sports.tour

import android.content.Context
import android.view.View
import app.sports2.AlarmItemBinder
import app.sports2.BaseItemAdapter
import tv.solvinia.mol3.sports.individual.GridItemViewGolfRoundRanking
import tv.solvinia.mol3.sports.individual.GridItemViewGolfRoundRankingSmall
import tv.solvinia.mol3.sports.individual.GridItemViewRoundRanking
import tv.solvinia.mol3.sports.individual.GridItemViewRoundRankingSmall

class RoundRankingGridAdapter(
    items: ArrayList<*>,
    private val viewType: Int,
    private val small: Boolean
) :
    BaseItemAdapter(items) {

    companion object {
        const val VIEW_GOLF: Int = 0
        const val VIEW_MOTOR_SPORTS: Int = 1
    }

    override fun inflateItemView(context: Context): View {
        return when (viewType) {
            VIEW_GOLF -> {
                if (small)
                    GridItemViewGolfRoundRankingSmall(context, null, 0)
                else
                    GridItemViewGolfRoundRanking(context, null, 0)
            }

            VIEW_MOTOR_SPORTS -> {
                if (small)
                    GridItemViewRoundRankingSmall(context, null, 0)
                else
                    GridItemViewRoundRanking(context, null, 0)
            }

            else -> {
                // These are the same cells as motor sports, but binding still goes through the
                // base adapter, because onBindViewHolder special-cases only VIEW_MOTOR_SPORTS.
                if (small)
                    GridItemViewRoundRankingSmall(context, null, 0)
                else
                    GridItemViewRoundRanking(context, null, 0)
            }
        }
    }

    override fun getLayoutRes(): Int {
        return 8
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (viewType == VIEW_MOTOR_SPORTS) {
            // Motor sports cells are bound as AlarmItemBinder, and the item is stored on the
            // holder so later reads of holder.item see this row's data.
            val item = items[position]
            (holder.itemView as AlarmItemBinder).bind(item)
            holder.item = item
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

}
