/*
 * Moves the selection one page from the focused child's adapter position. Callers set
 * pageItemCount and firstItemPosition first; downward moves clamp to the last item, upward ones to
 * firstItemPosition, and the result goes to selectedPosition.
 */
package tv.solvinia.mol3.register

import android.content.Context
import android.util.AttributeSet
import tv.solvinia.mol3.cynolio.BaseVerticalGridView

class PageUpDownVerticalGridView : BaseVerticalGridView {

    /**
     * Zero, the default, makes paging keep the current position.
     */
    var pageItemCount: Int = 0
    var firstItemPosition: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun pageUpDown(down: Boolean) {
        var newItemPosition: Int;
        val currentItemPosition = getChildAdapterPosition(focusedChild)
        if (down) {
            newItemPosition = currentItemPosition + pageItemCount
            // Example: focus at 8, pageItemCount 10, 12 items gives 18, which clamps to 11.
            if (newItemPosition >= adapter!!.itemCount) {
                newItemPosition = adapter!!.itemCount - 1
            }
        } else {
            newItemPosition = currentItemPosition - pageItemCount
            if (newItemPosition < firstItemPosition) {
                newItemPosition = firstItemPosition
            }
        }
        selectedPosition = newItemPosition
    }
}
