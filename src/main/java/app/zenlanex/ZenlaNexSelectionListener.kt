/*
 * Shifts the content list's margins as the selected card moves, but only when the fragment holds
 * more than three epg cards. Near the start, the left margin takes the fragment's selected queue
 * index; near the end, the right margin takes it; in between, both margins are cleared. Each
 * change is applied on the UI thread through LayoutParamsUpdater.
 */
package app.zenlanex

import android.widget.LinearLayout
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import app.screen.Logger2

class ZenlaNexSelectionListener(
    private val fragment: ZenlaNexXtcFragment,
) : OnChildViewHolderSelectedListener() {
    override fun onChildViewHolderSelected(
        parent: RecyclerView?,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int,
    ) {
        Logger2.logInfo("ZenlaNexXtcFragment", "onChildViewHolderSelected position:$position, subposition:$subposition")
        if (fragment.epgCardList.size <= 3) {
            return
        }
        val contentList = fragment.getContentListView()
        val params = contentList.layoutParams as LinearLayout.LayoutParams
        val leftMargin = params.leftMargin
        val rightMargin = params.rightMargin
        // Move the list margin depending on whether the selection is near the start or the end
        if ((position == 0 || position == 1) && leftMargin == 0) {
            params.leftMargin = fragment.getSelectedQueueIndex()
            params.rightMargin = 0
            fragment.activity?.runOnUiThread(LayoutParamsUpdater(fragment, params, 0))
        } else if (position >= fragment.epgCardList.size - 2) {
            params.leftMargin = 0
            params.rightMargin = fragment.getSelectedQueueIndex()
            fragment.activity?.runOnUiThread(LayoutParamsUpdater(fragment, params, 1))
        } else if (position > 1 && (rightMargin != 0 || leftMargin != 0)) {
            params.leftMargin = 0
            params.rightMargin = 0
            fragment.activity?.runOnUiThread(LayoutParamsUpdater(fragment, params, 2))
        }
    }

    override fun onChildViewHolderSelectedAndPositioned(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
    }
}
