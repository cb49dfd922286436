package app.notification.ui

import androidx.leanback.widget.e_2
import androidx.leanback.widget.p0_2
import androidx.recyclerview.widget.RecyclerView
import app.screen.Logger2
import tv.solvinia.mol3.notification.NotificationActivity

internal class ChildSelectListener(private val activity: NotificationActivity) : p0_2() {
    override fun a(
        parent: e_2?,
        holder: RecyclerView.b0_2,
        position: Int,
        subPosition: Int
    ) {
        // Keeps the most recently selected row position on the activity. The sub-position is only
        // logged.
        activity.selectedIndex = position

        Logger2.logInfo(
            "NotificationActivity",
            "onChildViewHolderSelected position:$position, sub:$subPosition"
        )
    }

    /**
     * Selection after positioning is only logged; selectedIndex is updated in the callback above.
     */
    override fun b(holder: RecyclerView.b0_2?, position: Int, subPosition: Int) {
        Logger2.logInfo(
            "NotificationActivity",
            "onChildViewHolderSelectedAndPositioned position:$position, sub:$subPosition"
        )
    }
}
