/*
 * Grid adapter whose type picks the row view: 0 gives opposite scorer, 1 provided channel, 2
 * standings, and any other value cup standings.
 */
package app.sports.matches

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.league.match.GridItemViewMatchDetailScorerOpposite
import tv.solvinia.mol3.sports.league.match.GridItemViewProvidedChannel
import tv.solvinia.mol3.sports.league.standings.GridItemViewStandings
import tv.solvinia.mol3.sports.league.standings.GridItemViewStandingsCup

class TypedGridAdapter(
    private val type: Int,
    items: ArrayList<*>,
) : app.sports.grid.BaseGridAdapter(items) {
    override fun inflateItemView(context: Context): View {
        // Each call builds a new view, and type stays fixed for the adapter's whole life.
        return when (type) {
            0 -> GridItemViewMatchDetailScorerOpposite(context, null, 0)
            1 -> GridItemViewProvidedChannel(context, null, 0)
            2 -> GridItemViewStandings(context, null, 0)
            else -> GridItemViewStandingsCup(context, null, 0)
        }
    }

    override fun getLayoutRes(): Int {
        // Only type 2 reports 0; types 0 and 1 and every value above 2 report 8.
        return when (type) {
            2 -> 0
            else -> 8
        }
    }
}
