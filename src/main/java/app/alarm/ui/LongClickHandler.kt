package app.alarm.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cynolio.GroupEditorFragment
import app.cynolio.GroupItemClickListener
import app.favorites.FavoriteEditMenu
import app.favorites2.FavoriteGroupItem
import app.live.group.OttServer
import app.server.ServerCategoryFragment
import app.server.ServerCategoryItemData
import app.server.ServerCategoryItemView
import app.sports2.BaseItemAdapter
import tv.solvinia.mol3.alarm.schedule.DateGridView
import tv.solvinia.mol3.alarm.schedule.DateItemView
import tv.solvinia.mol3.cynolio.group.FavGroupItemView

/**
 * One long-press listener for several screens. `kind` says what `target` is; a kind paired with
 * another target throws ClassCastException on the first long press.
 */
class LongClickHandler(
    val target: Any,
    val kind: Int,
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        return when (kind) {
            // Schedule item: reported to the date grid's item listener.
            0 -> {
                target as DateItemView
                var parent = target.parent
                while (parent != null && parent !is DateGridView) parent = parent.parent
                val listener = (parent as DateGridView?)?.onAlarmItemViewClickListener ?: return false
                listener.onItemLongClick(view)
                true
            }

            // Favorite group: a long press opens the group's menu (move, rename, delete) beside it.
            // The add tile (type 0) has no menu.
            1 -> {
                val fragment = target as GroupEditorFragment
                val itemView = view as FavGroupItemView
                val data = itemView.getItem() as FavoriteGroupItem
                if (data.type == 0 || fragment.movingItemView != null) return false
                val location = IntArray(2).also { itemView.getLocationInWindow(it) }
                val decor = fragment.requireActivity().window.decorView as ViewGroup
                val menu = FavoriteEditMenu(itemView, location[0] + itemView.width, decor.height, decor, decor)
                menu.itemClickListener = GroupItemClickListener(itemView, fragment, menu)
                menu.show(fragment.parentFragmentManager, "FavoriteEditMenu")
                true
            }

            // Server list: a long press on a portal or playlist server starts moving its row; the
            // tuner row stays put.
            2 -> {
                val fragment = target as ServerCategoryFragment
                val itemView = view as ServerCategoryItemView
                val data = itemView.item as ServerCategoryItemData
                if (data.server !is OttServer || fragment.focusedItemView != null) return false
                itemView.moveIcon.visibility = View.VISIBLE
                fragment.focusedItemView = itemView
                true
            }

            // Sports grid item: the adapter's listener gets the pressed row.
            3 -> {
                val adapter = target as BaseItemAdapter
                val recyclerView = view.parent as? RecyclerView ?: return false
                val holder = recyclerView.getChildViewHolder(view) as BaseItemAdapter.ItemViewHolder
                adapter.listener?.onItemLongPressed(holder) ?: return false
                true
            }

            else -> false
        }
    }
}
