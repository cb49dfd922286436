/*
 * Frame layout that changes one focus move. A start-side move made while the child grid holds
 * focus returns the grid itself, so focus stays on it. Every other move falls back to
 * FrameLayout's normal focus search. The start side is right in right-to-left layouts and left
 * otherwise.
 */
package tv.solvinia.mol3.setting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.leanback.widget.VerticalGridView
import tv.solvinia.mol3.real3.R

class CustomFocusFrameLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int,
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Passes -1 as defStyle to the primary constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        -1
    )

    /**
     * The grid is looked up by id on the first focus search, after the children exist; a missing
     * or non-grid view fails the cast at that point.
     */
    private val verticalGridLazy: Lazy<VerticalGridView> =
        lazy { findViewById<View>(R.id.vertical_grid) as VerticalGridView }
    private val verticalGridView: VerticalGridView
        get() = verticalGridLazy.value

    override fun focusSearch(view: View?, direction: Int): View? {
        // Direction comes from the view focus is leaving, not from this layout; a null view throws
        // here.
        val rtl = ViewCompat.getLayoutDirection(view!!) == View.LAYOUT_DIRECTION_RTL
        // Moving toward the start side keeps the focus on the grid while it has it.
        val towardStart =
            if (rtl) View.FOCUS_RIGHT else View.FOCUS_LEFT
        if (direction == towardStart && verticalGridView.hasFocus()) {
            return verticalGridView
        }

        return super.focusSearch(view, direction)
    }
}
