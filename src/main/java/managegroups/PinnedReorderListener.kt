/*
 * Handles keys on the pinned groups grid. While a pinned item is held, up and down swap it with
 * its neighbour and tell the helper, and uiHandler message 1 locks further moves for 200 ms.
 * Otherwise left and right send focus to the category layout or the content grid.
 */
package managegroups

import android.view.View
import tv.solvinia.mol3.cynolio.BaseVerticalGridView
import pinned.PinnedGridData

class PinnedReorderListener(private val fragment: ManageGroupFragment) : BaseVerticalGridView.OnFocusSearchListener {

    /**
     * While a pinned item is held, up and down move it one row instead of moving focus.
     */
    override fun onMoveKey(direction: Int): Boolean {
        if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
            val holdingView = fragment.findPinnedItemView()
            if (holdingView != null) {
                // A pending message 1 means a move happened within the last 200 ms, so the key is
                // swallowed without moving.
                if (!fragment.uiHandler.hasMessages(1)) {
                    val adapter = fragment.groupGridView.adapter as ManageGroupFragment.ReorderGroupAdapter
                    val from = fragment.groupGridView.getChildAdapterPosition(holdingView)
                    val to = if (direction == View.FOCUS_UP) from - 1 else from + 1
                    // For example, moving up from row 0 gives -1, so nothing is swapped, but the
                    // lock is still set and the key consumed.
                    if (to >= 0 && to < adapter.itemCount) {
                        val src = adapter.items[from] as PinnedGridData
                        val dst = adapter.items[to] as PinnedGridData
                        adapter.items[from] = dst
                        adapter.items[to] = src
                        adapter.notifyItemMoved(from, to)
                        fragment.helper.onItemsMoved(src, dst, from, to)
                    }

                    // Disable move temporarily
                    val message = fragment.uiHandler.obtainMessage(1)
                    fragment.uiHandler.sendMessageDelayed(message, 200)
                }
                return true
            }
        }
        return false
    }

    override fun onFocusSearch(direction: Int, focused: View): View? {
        val holdingView = fragment.findPinnedItemView()
        // With an item held, no direction is redirected.
        if (holdingView == null) {
            when (direction) {
                View.FOCUS_LEFT -> {
                    fragment.setIntroVisible(true)
                    return fragment.categoryLayout
                }

                View.FOCUS_RIGHT -> {
                    return fragment.contentGridView
                }
            }
        }
        return null
    }
}
