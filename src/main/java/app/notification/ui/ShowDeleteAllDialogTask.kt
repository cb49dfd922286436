/*
 * On the main thread, shows a toast if the activity's notification list is empty. Otherwise it
 * opens a two-button confirmation dialog for deleting all notifications, whose result goes to a
 * CallbackDispatcher bound to the activity.
 */
package app.notification.ui

import android.widget.Toast
import app.zenlanex.CallbackDispatcher
import app.dialog3.TwoButtonDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.notification.NotificationActivity
import tv.solvinia.mol3.real3.R

class ShowDeleteAllDialogTask(private val activity: NotificationActivity) {
    suspend fun run() = withContext(Dispatchers.Main) {
        // The check reads the activity's in-memory list, so it reflects the last load rather than
        // the database.
        if (activity.notifications.isEmpty()) {
            Toast.makeText(
                activity.applicationContext,
                activity.getString(R.string.no_notifications),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            TwoButtonDialog(
                R.drawable.ic_round_border_delete,
                1,
                activity.getString(R.string.delete_all_notifications),
                activity.getString(R.string.notification_delete_all_popup_msg),
                null,
                activity.getString(R.string.ok),
                activity.getString(R.string.cancel)
            )
                .apply {
                    callback = CallbackDispatcher(this@ShowDeleteAllDialogTask.activity, 7)
                }.show(
                    activity.supportFragmentManager,
                    "TwoButtonDialog"
                )
        }
    }
}
