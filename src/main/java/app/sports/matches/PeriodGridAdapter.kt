/*
 * Grid adapter that fills each row with a new match-detail period view.
 */
package app.sports.matches

import android.content.Context
import android.view.View
import tv.solvinia.mol3.sports.league.match.GridItemViewMatchDetailPeriod

class PeriodGridAdapter : BaseGridAdapter() {
    override fun inflateItemView(context: Context): View {
        return GridItemViewMatchDetailPeriod(context, null, 0)
    }
}
