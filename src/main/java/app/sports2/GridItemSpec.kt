/*
 * Adapter whose item view, layout value and header id all follow from one view type fixed at
 * construction. The three overrides switch on the same viewType, so a new type needs a branch in
 * each. A value outside 0 to 9 inflates the statistics view and gives layout value 24.
 */
package app.sports2

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.gamecenter.GridItemViewAlarm
import tv.solvinia.mol3.sports.individual.GridItemViewGolfRanking
import tv.solvinia.mol3.sports.individual.GridItemViewRacingStanding
import tv.solvinia.mol3.sports.league.GridItemViewCategory
import tv.solvinia.mol3.sports.league.GridItemViewMatch
import tv.solvinia.mol3.sports.league.GridItemViewProperty
import tv.solvinia.mol3.sports.league.match.GridItemViewMatchDetailFixture
import tv.solvinia.mol3.sports.league.statistics.GridItemViewStatistics

class GridItemSpec(
    private val viewType: Int,
    items: ArrayList<*>,
) : BaseItemAdapter(items) {

    /** columnCount is the view type under the name the league screens pass it by. */
    constructor(columnCount: Int, items: List<*>) : this(columnCount, ArrayList(items))

    /**
     * Only types 1 and 2 have a header, both with id 289; every other type returns null.
     */
    override fun getHeaderId(): Int? = if (viewType != 1 && viewType != 2) null else {
        289
    }

    /**
     * Types 8 and 7 share 32 with type 3, and types 0 and 9 both give 0. Type 5 has no branch of
     * its own, so like any unlisted type it gives 24.
     */
    override fun getLayoutRes(): Int {
        return when (viewType) {
            1 -> 16
            2 -> 40
            3 -> 32
            4 -> 8
            8, 7 -> 32
            6 -> 20
            0 -> 0
            9 -> 0
            else -> 24
        }
    }

    override fun inflateItemView(context: Context): View = when (viewType) {
        0 -> FavItemView(context)
        1 -> CardItemView(context)
        2 -> CircleItemView(context)
        3 -> GridItemViewAlarm(context, null, 0)
        4 -> GridItemViewGolfRanking(context, null, 0)
        5 -> GridItemViewRacingStanding(context, null, 0)
        6 -> GridItemViewCategory(context, null, 0)
        7 -> GridItemViewMatch(context, null, 0)
        8 -> GridItemViewProperty(context)
        9 -> GridItemViewMatchDetailFixture(context, null, 0)
        else -> GridItemViewStatistics(context, null, 0)
    }
}
