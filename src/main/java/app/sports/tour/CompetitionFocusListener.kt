/*
 * Redirects upward focus that leaves a CustomFocusHorizontalGrid: it goes to the fragment's round
 * grid when that grid is visible, or else to the activity's title container. Any other direction
 * or focused view keeps the current focus.
 */
package app.sports.tour

import android.view.View
import app.sports2.FocusSearcher
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.sports.SportsActivity

internal class CompetitionFocusListener(private val fragment: CompetitionFragment) : FocusSearcher {
    override fun findNextFocus(parent: View?, focused: View?, direction: Int): View? {
        var nextFocus : View? = null
        if (direction == View.FOCUS_UP && focused is CustomFocusHorizontalGrid) {
            nextFocus = if (fragment.roundGridView.visibility == View.VISIBLE) {
                fragment.roundGridView
            } else {
                (fragment.activity as SportsActivity).titleContainer
            }
        }
        return nextFocus ?: focused
    }
}
