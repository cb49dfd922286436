/*
 * Extends VerticalGridView so that it moves focus itself during focus search and then returns
 * null. With a listener set, the grid's usual result gets focus unless the move is up from the
 * first date row while the category grid is shown; in that case the category grid takes focus
 * instead. Without a listener, only up and down moves are handled this way, and left and right
 * return the usual result.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.VerticalGridView

open class CustomFocusVerticalGrid @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : VerticalGridView(
    context,
    attrs,
    defStyleAttr,
) {
    /**
     * Marker interface with no members. focusSearch only accepts the
     * ScheduleFragment.DateGridFocusSearchListener implementation, which it casts to reach the
     * fragment.
     */
    interface VerticalFocusSearchListener

    var onFocusSearchListener: VerticalFocusSearchListener? = null

    final override fun focusSearch(focused: View?, direction: Int): View? {
        var result: View? = super.focusSearch(focused, direction)
        val focusView = when (val listener = onFocusSearchListener) {
            null -> null
            else -> {
                val fragment = (listener as ScheduleFragment.DateGridFocusSearchListener).fragment

                // Moving up from the first date row goes to the category grid when it is shown
                when {
                    direction == View.FOCUS_UP &&
                        fragment.categoryGrid.isShown &&
                        fragment.dateGrid.getChildAdapterPosition(
                            fragment.dateGrid.getChildAt(fragment.dateGrid.selectedPosition),
                        ) == 0 -> {
                        fragment.categoryGrid
                    }

                    else -> result
                }
            }
        }

        // Focus is moved here directly, so the search itself reports no view
        when {
            // With a listener set, focusView is the usual result whenever the special case does
            // not apply. So any non-null result is focused here for every direction, not only up
            // and down.
            focusView != null -> {
                focusView.requestFocus()
                result = null
            }

            direction == View.FOCUS_UP ||
                direction == View.FOCUS_DOWN -> {
                result?.requestFocus()
                result = null
            }
        }

        return result
    }
}
