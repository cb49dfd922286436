/*
 * Watches focus moving anywhere in a view tree and updates one target, chosen by kind. Kind 0
 * treats the target as a ServerListItemView and any other kind as a NotificationActivity. The cast
 * happens on each callback, so a kind that does not match the target's real type throws.
 */
package app.live

import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import tv.solvinia.mol3.alarm.schedule.CategoryItemView
import tv.solvinia.mol3.live.view.ServerListItemView
import tv.solvinia.mol3.notification.NotificationActivity

class GlobalFocusChangeHandler(
    val target: KeyEvent.Callback,
    val kind: Int
) : ViewTreeObserver.OnGlobalFocusChangeListener
{
    override fun onGlobalFocusChanged(
        oldFocus: View?,
        newFocus: View?
    ) {
        when (kind) {
            0 -> {
                val itemView = target as ServerListItemView
                val serverNameText = itemView.serverNameText
                // When focus enters a server item from outside one, the item shows its server name
                // and becomes enabled, and a selected server drops its selected state while
                // focused.
                if (oldFocus !is ServerListItemView && newFocus is ServerListItemView) {

                    itemView.focused = true
                    serverNameText.visibility = View.VISIBLE
                    itemView.isEnabled = true
                    if (itemView.selectedServer) {
                        itemView.setSelected(false)
                    }
                } else if (itemView.focused && newFocus !is ServerListItemView) {
                    itemView.focused = false
                    serverNameText.visibility = View.INVISIBLE
                    if (itemView.selectedServer) {
                        itemView.setSelected(true)
                    } else {
                        itemView.isEnabled = false
                    }
                }
            }

            else -> {
                val activity = target as NotificationActivity
                // A focused category item loses its selected state and the delete buttons are
                // hidden, while the category item that lost focus is marked selected.
                if (newFocus is CategoryItemView) {
                    newFocus.setSelected(false)
                    activity.setDeleteButtonsHidden(true)
                } else if (oldFocus is CategoryItemView) {
                    oldFocus.setSelected(true)
                }
            }
        }
    }
}
