/*
 * Tracks which row of the notification grid is selected by copying the position that leanback
 * reports into the activity, and logs both selection callbacks.
 */
package app.notification.ui

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import app.screen.Logger2
import tv.solvinia.mol3.notification.NotificationActivity

internal class ChildSelectListener(private val activity: NotificationActivity) : OnChildViewHolderSelectedListener() {
    override fun onChildViewHolderSelected(
        parent: RecyclerView?,
        holder: RecyclerView.ViewHolder?,
        position: Int,
        subPosition: Int
    ) {
        // Later handlers read selectedIndex, so it is stored before logging; subPosition is only
        // logged and never kept.
        activity.selectedIndex = position

        Logger2.logInfo(
            "NotificationActivity",
            "onChildViewHolderSelected position:$position, sub:$subPosition"
        )
    }

    /**
     * Runs after the selected child has been scrolled into place; here it only logs.
     */
    override fun onChildViewHolderSelectedAndPositioned(parent: RecyclerView?, holder: RecyclerView.ViewHolder?, position: Int, subPosition: Int) {
        Logger2.logInfo(
            "NotificationActivity",
            "onChildViewHolderSelectedAndPositioned position:$position, sub:$subPosition"
        )
    }
}
