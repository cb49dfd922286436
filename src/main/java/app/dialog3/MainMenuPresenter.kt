/*
 * Binds category entries to MainMenuItemView rows, with icon and label. The notification entry
 * also gets an unread-count badge. Each holder gets a FocusChangeHandler when it is created.
 */
package app.dialog3

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.alarm.ui.FocusChangeHandler
import app.notification.ui.NotificationMgr
import app.screen.logInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.dialog.CategoryListData
import tv.solvinia.mol3.common.dialog.MainMenuItemView

class MainMenuPresenter: Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        return MainMenuViewHolder(MainMenuItemView(parent!!.context))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        val view = viewHolder?.view as MainMenuItemView
        val data = item as CategoryListData?
        if(data != null) {
            // Rows are recycled, so the badge is hidden on every bind and shown again only when
            // unread notifications exist.
            view.extendContainer.visibility = View.GONE
            if(data.id == CHANNEL_ID_NOTIFICATION) {
                // Counts unread notifications on a background dispatcher, then sets the badge on
                // the main thread. For example, 1500 unread shows "999+", 42 shows "42", and 0
                // leaves the badge hidden.
                CoroutineScope(Dispatchers.Default).launch {
                    val count = NotificationMgr.getDatabase().notificationDao().countUnread()
                    if (count > 0) {
                        val countText = if (count > 999) "999+" else count.toString()
                        CoroutineScope(Dispatchers.Main).launch {
                            view.extendTextView.text = countText
                            view.extendContainer.visibility = View.VISIBLE
                        }
                    }
                }
            }
            view.imageView.setImageDrawable(view.context.getDrawable(data.iconRes))
            view.textView.text = data.label
        } else {
            logInfo("MainMenuPresenter", "onBindViewHolder view or data is null")
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    class MainMenuViewHolder(view: MainMenuItemView): ViewHolder(view) {
        init {
            view.onFocusChangeListener = FocusChangeHandler(this, 1)
        }
    }

    companion object {
        /**
         * Category id of the row that gets the unread badge.
         */
        private const val CHANNEL_ID_NOTIFICATION = 19
    }
}
