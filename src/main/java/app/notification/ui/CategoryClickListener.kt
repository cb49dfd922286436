/*
 * Switches the notification list between two loads when a category cell is selected: position 0
 * launches the load-all task on the activity's scope, and any other position launches the
 * unread-only task.
 */
package app.notification.ui

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import tv.solvinia.mol3.alarm.schedule.CategoryGridView
import tv.solvinia.mol3.notification.NotificationActivity

internal class CategoryClickListener(private val activity: NotificationActivity) : CategoryGridView.ChildViewHolderSelectedListener {
    override fun onChildViewHolderSelected(holder: RecyclerView.ViewHolder?, position: Int) {
        if (position == 0) {
            activity.scope.launch { LoadAllNotificationsTask(activity).run() }
        } else {
            activity.scope.launch { LoadUnreadNotificationsTask(activity).run() }
        }
    }
}
