/*
 * Extends the Leanback vertical grid so that focus leaving the grid can be redirected. focusSearch
 * first runs the default search. If the result is not a descendant of the grid and is not the view
 * set by the grid's next-focus id for that direction, it returns whatever onFocusNotFound gives
 * instead.
 */
package tv.solvinia.mol3.vod.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.descendants
import androidx.leanback.widget.VerticalGridView

class FlexibleVerticalGridView(
    context: Context,
    attributeSet: AttributeSet,
) : VerticalGridView(context, attributeSet) {
    var onFocusNotFound: ((View?, direction: Int) -> View?)? = null

    override fun focusSearch(
        focused: View?,
        direction: Int,
    ): View? {
        val view =
            super.focusSearch(
                focused,
                direction,
            )
        val focusFound =
            descendants.indexOfFirst { it == view } >= 0

        val nextFocusViewId =
            when (direction) {
                FOCUS_FORWARD -> nextFocusForwardId
                FOCUS_RIGHT -> nextFocusRightId
                FOCUS_LEFT -> nextFocusLeftId
                FOCUS_DOWN -> nextFocusDownId
                FOCUS_UP -> nextFocusUpId
                else -> -1
            }
        // True when no next-focus id is set for the direction, or when the found view is that
        // configured target. FOCUS_BACKWARD maps to -1 and so always counts as an edge. In these
        // cases the default result stands.
        val isOnEndEdge =
            nextFocusViewId == -1 || (view != null && nextFocusViewId == view.id && id != view.id)

        return if (!focusFound && !isOnEndEdge) { // the found view is outside this grid and is not the configured next focus
            onFocusNotFound?.invoke(focused, direction)
        } else {
            view
        }
    }

    val itemCount: Int get() = adapter?.itemCount ?: 0
}
