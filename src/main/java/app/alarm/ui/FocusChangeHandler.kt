package app.alarm.ui

import android.view.View
import android.widget.TextView
import activity.CategoryItemData
import activity.ContentCategoryFragment
import activity.ContentDescFragment
import app.dialog3.MainMenuPresenter
import app.live3.LiveManager
import app.notification.ui.NotificationItemView
import app.notification.ui.NotificationMgr
import app.notification.ui.UpdateNotificationStateJob
import kotlinx.coroutines.async
import playback.ui.PlaybackQueueAdapter
import series.ui.SeriesEpisodePresenter
import streamsearch.StreamModulePresenter
import tv.solvinia.mol3.common.dialog.MainMenuItemView
import tv.solvinia.mol3.common.view.FoldButton
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.live.view.ServerListItemView
import tv.solvinia.mol3.notification.NotificationActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.CustomImageButton
import tv.solvinia.mol3.register.commongrid.ContentGridItemViewTv
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView

/**
 * One focus listener for several screens. `kind` says what `target` is; a kind paired with another
 * target throws ClassCastException on the first focus change.
 */
class FocusChangeHandler(
    val target: Any,
    val kind: Int,
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (kind) {
            // Main menu row: a long label scrolls while the row has focus.
            1 -> {
                val itemView = (target as MainMenuPresenter.MainMenuViewHolder).view as MainMenuItemView
                itemView.textView.isSelected = hasFocus
            }

            // Fold button: the title unfolds only while the button has focus.
            2 -> {
                val button = target as FoldButton
                button.findViewById<View>(R.id.fold_title)?.visibility =
                    if (hasFocus) View.VISIBLE else View.GONE
            }

            // Server list item: the focused item is drawn above its neighbours.
            4 -> {
                val itemView = target as ServerListItemView
                if (hasFocus) itemView.bringToFront()
                zoom(itemView, hasFocus)
            }

            // Notification row: the delete hints show while a row has focus, and an unread row
            // that gets focus is marked read and loses its badge.
            5 -> {
                val activity = target as NotificationActivity
                if (hasFocus) activity.setDeleteButtonsHidden(false)
                val item = (view as NotificationItemView).data
                if (hasFocus && item != null && item.readStatus == 0) {
                    NotificationMgr.addJob(NotificationMgr.scope.async { UpdateNotificationStateJob(item.autoNum, 1).run() })
                    view.newIcon.visibility = View.INVISIBLE
                }
            }

            // Content manager category: the focused item becomes the selected one and its
            // description is shown.
            6 -> {
                if (!hasFocus) return
                val fragment = target as ContentCategoryFragment
                val item = (view as BaseGridItemView).getItem() as CategoryItemData
                fragment.selectedItem = item
                val descFragment = fragment.parentFragmentManager
                    .findFragmentByTag(ContentDescFragment.TAG) as ContentDescFragment?
                if (descFragment != null) {
                    descFragment.item = item
                    if (descFragment.iconView != null) {
                        descFragment.updateViews()
                    }
                }
            }

            // Image button: the container's focus is reported as the button's own.
            7 -> {
                val button = target as CustomImageButton
                button.focusChangeListener?.onFocusChange(button, hasFocus)
            }

            // Channel item: a long channel name scrolls while the item has focus.
            8 -> {
                val itemView = target as ContentGridItemViewTv
                itemView.findViewById<TextView>(R.id.channel_name_group_setup_channel_item)
                    ?.isSelected = hasFocus
            }

            // Search result preview: leaving the item stops its preview.
            10 -> {
                target as PreviewItemView
                if (!hasFocus) {
                    LiveManager.SingletonHolder.instance.serverRegistry.stop()
                }
            }

            11 -> zoom((target as StreamModulePresenter.StreamModuleViewHolder).rootLayout, hasFocus)

            13 -> zoom((target as PlaybackQueueAdapter.PlaybackItemViewHolder).itemView, hasFocus)

            14 -> zoom((target as SeriesEpisodePresenter.SeriesEpisodeHolder).view, hasFocus)
        }
    }

    private fun zoom(view: View, hasFocus: Boolean) {
        val scale = if (hasFocus) FOCUSED_SCALE else 1f
        view.animate().scaleX(scale).scaleY(scale).setDuration(ZOOM_DURATION_MS).start()
    }

    companion object {
        private const val FOCUSED_SCALE = 1.05f
        private const val ZOOM_DURATION_MS = 150L
    }
}
