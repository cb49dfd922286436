/*
 * Redirects focus leaving a BaseVerticalGridView: up goes to the category title, right goes to the
 * group grid only when that grid is focusable, and every other case returns null.
 */
package managegroups

import android.view.View
import tv.solvinia.mol3.cynolio.BaseVerticalGridView

class FocusSearchListener(
    private val fragment: ManageGroupFragment,
    private val gridView: BaseVerticalGridView
) : BaseVerticalGridView.OnFocusSearchListener {

    override fun onFocusSearch(direction: Int, focused: View): View? {
        when (direction) {
            View.FOCUS_UP -> {
                return fragment.categoryLayout.titleLayout.focusableView
            }

            View.FOCUS_RIGHT -> {
                if (fragment.groupGridView.isFocusable) {
                    // Marks the current row selected so it stays highlighted after focus moves
                    // away.
                    gridView.findViewHolderForAdapterPosition(gridView.selectedPosition)?.itemView?.isSelected = true
                    fragment.setIntroVisible(false)
                    return fragment.groupGridView
                }
            }
        }
        return null
    }
}
