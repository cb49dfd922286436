/*
 * Handles a missed focus search on the grid: FOCUS_UP selects the last item and FOCUS_DOWN selects
 * the first. Any other direction changes nothing.
 */
package series.ui

import android.view.View
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView

class FocusNotFoundHandler(
    private val gridView: FlexibleVerticalGridView
) : Function2<View?, Int, View?> {
    override fun invoke(view: View?, direction: Int): View? {
        val position = when (direction) {
            View.FOCUS_UP -> gridView.itemCount - 1
            View.FOCUS_DOWN -> 0
            else -> -1
        }
        if (position != -1) {
            gridView.setSelectedPosition(position)
        }
        // Always returns null, so no view is handed back as the focus target.
        return null
    }
}
