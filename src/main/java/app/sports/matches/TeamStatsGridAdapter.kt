/*
 * Grid adapter for team statistics rows. Each odd position gets the stats background colour and
 * the fullHeight setting, while even positions keep what the base binding gives them.
 */
package app.sports.matches

import android.content.Context
import android.view.View
import app.sports2.BaseItemAdapter
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.league.match.GridItemViewMatchDetailTeamStats

class TeamStatsGridAdapter(val fullHeight: Boolean) : BaseGridAdapter() {
    override fun inflateItemView(context: Context): View {
        return GridItemViewMatchDetailTeamStats(context, null, 0)
    }

    override fun getLayoutRes(): Int = 0

    override fun onBindViewHolder(holder: BaseItemAdapter.ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // Position 3 gives 3 % 2 = 1 and is styled; position 2 gives 0 and is not.
        if ((position % 2) != 0) {
            (holder.itemView as GridItemViewMatchDetailTeamStats).run {
                setHeight(fullHeight)
                setBackgroundColor(
                    holder.itemView.resources.getColor(
                        R.color.football_stats_color,
                        null
                    )
                )
            }
        }
    }
}
