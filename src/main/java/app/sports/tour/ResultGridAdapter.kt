/*
 * Grid adapter for event results, with getLayoutRes fixed at 8.
 */
package app.sports.tour

import android.content.Context
import android.view.View
import app.sports2.BaseItemAdapter
import tv.solvinia.mol3.sports.individual.GridItemViewGolfResult
import tv.solvinia.mol3.sports.individual.GridItemViewRaceResult
import tv.solvinia.molprovider.sports.SportsType

class ResultGridAdapter(
    items: ArrayList<*>,
    private val sportsType: SportsType
) : BaseItemAdapter(
    items
) {

    override fun getLayoutRes(): Int {
        return 8
    }

    override fun inflateItemView(context: Context): View {
        // Only MOTOR_SPORTS gets the race cell; every other sports type, not only golf, gets the
        // golf cell.
        return if (sportsType == SportsType.MOTOR_SPORTS) {
            GridItemViewRaceResult(context, null, 0)
        } else {
            GridItemViewGolfResult(context, null, 0)
        }
    }
}
