/*
 * Shows dashboard ListItem entries as Shortcut views that expand together while focus is on any
 * shortcut and collapse when focus leaves them. One FocusTracker per presenter is registered on
 * the parent's ViewTreeObserver when the first holder attaches, and it is removed once the set of
 * holders empties. Each attached ShortcutViewHolder is kept in the tracker's holders set, so a
 * single focus change flips expanded on all of them at once. Binding fills each shortcut with
 * either a category icon or the first letter of a server name, plus a subtitle.
 */
package dashboard2

import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import logging.AppLog
import tv.solvinia.mol3.vod.ui.core.Shortcut
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.ListItem

class ShortcutPresenter : Presenter() {
    // Expands every attached shortcut while focus stays on a shortcut, collapses them when it leaves.
    class FocusTracker : ViewTreeObserver.OnGlobalFocusChangeListener {
        /**
         * Holds the holders currently attached to a window; the setter below iterates this set, so
         * attach and detach must keep it up to date.
         */
        val holders = mutableSetOf<ShortcutViewHolder>()
        var focused = false
            set(value) {
                // The guard stops repeated identical focus states from re-applying expanded to
                // every holder.
                if (field != value) {
                    AppLog.logger.d("** childViewFocusChanged: $value")

                    field = value
                    for (h in holders) {
                        h.shortcut.expanded = value
                    }
                }
            }

        override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
            when {
                // Moving between two shortcuts matches neither branch, so focused stays true;
                // moving from a shortcut to a non-Shortcut view sets it to false.
                oldFocus !is Shortcut && newFocus is Shortcut -> focused = true
                oldFocus is Shortcut && newFocus !is Shortcut -> focused = false
                else -> Unit
            }
        }
    }

    /**
     * Created on first use and shared by every holder this presenter creates.
     */
    val focusTracker by lazy { FocusTracker() }

    class ShortcutViewHolder(val shortcut: Shortcut) : ViewHolder(shortcut) {
        init {
            shortcut.isSelected = shortcut.hasFocus()
        }

        fun getTitle(item: ListItem): String =
            when (item) {
                is ListItem.CategoryItem -> view.resources.getString(item.titleResId)
                is ListItem.ServerItem -> item.server.serverName
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val shortcut = Shortcut(parent.context, null)
        return ShortcutViewHolder(shortcut).also {
            // New views start collapsed; onViewAttachedToWindow later matches them to the
            // tracker's current state.
            it.shortcut.expanded = false
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (viewHolder is ShortcutViewHolder
            && item is ListItem
        ) {
            val iconDrawable = when (item) {
                is ListItem.CategoryItem ->
                    when (val iconResId = item.iconResId) {
                        -1 -> null
                        else -> ResourcesCompat.getDrawable(
                            viewHolder.view.resources,
                            iconResId,
                            viewHolder.view.context.theme
                        )
                    }

                is ListItem.ServerItem -> null
            }
            val initials = when (item) {
                is ListItem.CategoryItem -> ""
                is ListItem.ServerItem -> viewHolder.getTitle(item).first().toString()
            }

            val iconOrInitials = initials
            val title = viewHolder.getTitle(item)

            viewHolder.shortcut.binding.apply {
                (this.title as TextView).apply {
                    // The text view and the image are never both visible; a category with
                    // iconResId -1 gets a visible but empty text view, because its initials are an
                    // empty string.
                    isVisible = iconDrawable == null
                    text = if (iconDrawable == null) iconOrInitials else null
                }
                image.apply {
                    isVisible = iconDrawable != null
                    setImageDrawable(iconDrawable)
                }
                (subtitle as TextView).text = title
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val itemView = holder.view
        // This is checked before the holder is added, so the listener is registered only when the
        // set goes from empty to non-empty, and it goes on the parent's observer.
        if (focusTracker.holders.isEmpty()) {
            val parent = itemView.parent
            if (parent is ViewGroup) {
                parent.viewTreeObserver.addOnGlobalFocusChangeListener(focusTracker)
            }
        }

        if (holder is ShortcutViewHolder) {
            // Matches a newly attached view to the current focus state, because the setter only
            // pushes changes to holders already in the set.
            holder.shortcut.expanded = focusTracker.focused
            focusTracker.holders.add(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        val itemView = holder.view
        cancelAnimationsRecursive(itemView)

        if (holder is ShortcutViewHolder) {
            holder.shortcut.expanded = false
            focusTracker.holders.remove(holder)
        }

        // Removing the listener when the set empties pairs with the registration made on the first
        // attach.
        if (focusTracker.holders.isEmpty()) {
            val parent = itemView.parent
            if (parent is ViewGroup) {
                parent.viewTreeObserver.removeOnGlobalFocusChangeListener(focusTracker)
            }
        }
    }
}
