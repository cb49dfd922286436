/*
 * Rebuilds the fragment's group grid whenever focus moves onto a category item. The item's id
 * picks the group list, the adapter, the click and focus listeners and the title strings. The
 * fragment's grid, helper and text views are shared state that each rebuild overwrites.
 * lastFocusedView skips the rebuild when the same view regains focus. layoutUpdater remembers the
 * current GroupCountUpdater so it can be detached before a new one is attached.
 */
package managegroups

import android.view.View
import activity.CategoryItemData
import app.cynolio.ItemGridAdapter as BaseAdapter
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.CategoryItemView

class CategoryFocusListener(private val fragment: ManageGroupFragment ) : View.OnFocusChangeListener  {
    /**
     * Set only at the end of a full rebuild, so a rebuild that throws leaves the old value and the
     * next focus tries again.
     */
    var lastFocusedView: View? = null
    private var layoutUpdater: GroupCountUpdater? = null

    override fun onFocusChange(view: View, hasFocus: Boolean) {

        if (hasFocus) {

            view.isSelected = false

            // Regaining focus on the item already shown keeps the current adapter and its state.
            if ((lastFocusedView != null) && (lastFocusedView == view)) return

            // The cast throws unless the view is a CategoryItemView holding CategoryItemData. Any
            // id other than 1000, 1010 or 1020 makes the when throw.
            val item = (view as CategoryItemView).item as CategoryItemData
            val contentType = item.id
            var firstTitle = 0
            var secondTitle = 0
            var introDesc = 0
            val dst = fragment
            // rebuild the group grid for the focused category
            when (contentType) {
                // Id 1000 lists all groups. Its clicks use kind 2, and focus also refreshes the
                // position label through GroupCountFocusListener.
                1000 -> {
                    val adapter = dst.StickHeaderGroupAdapter()
                    adapter.items = (dst.helper.getAllGroups())
                    adapter.onItemFocusChangeListener = GroupCountFocusListener(dst)
                    adapter.onItemClickListener = GroupActionClickListener(dst, 2)
                    dst.groupGridView.adapter = adapter
                    // Removing before adding keeps exactly one copy of the decoration on the grid,
                    // however often categories switch.
                    dst.groupGridView.removeItemDecoration(dst.groupGridController)
                    dst.groupGridView.addItemDecoration(dst.groupGridController)
                    firstTitle = R.string.all_groups
                    secondTitle = R.string.to_show_or_hide_group
                    introDesc = R.string.show_and_hide_desc
                }
                1020 -> {
                    val adapter = dst.ReorderGroupAdapter()
                    adapter.items = (dst.helper.getPinnedGroups())
                    adapter.onItemFocusChangeListener = dst.GroupGridFocusChangeListener()
                    adapter.onItemClickListener = PinOrderToggleListener(0)
                    dst.groupGridView.adapter = adapter
                    // This branch only removes the decoration, so the pinned list is shown without
                    // it; it also leaves introDesc at 0.
                    dst.groupGridView.removeItemDecoration(dst.groupGridController)
                    firstTitle = R.string.pinned_groups
                    secondTitle = R.string.to_change_group_position
                }
                1010 -> {
                    val adapter = dst.PinnedGroupAdapter()
                    adapter.items = (dst.helper.getShownGroups(dst.resources))
                    adapter.onItemFocusChangeListener = dst.GroupGridFocusChangeListener()
                    adapter.onItemClickListener = GroupActionClickListener(dst, 3)
                    dst.groupGridView.adapter = adapter
                    dst.groupGridView.removeItemDecoration(dst.groupGridController)
                    dst.groupGridView.addItemDecoration(dst.groupGridController)
                    firstTitle = R.string.shown_groups
                    secondTitle = R.string.to_pin_or_unpin_group
                    introDesc = R.string.pin_groups_desc
                }
                else -> throw Exception()
            }
            dst.titleFirstGroupView.text = dst.getString(firstTitle)
            dst.introSecondTitleView.setText(dst.getString(secondTitle))
            // For 1020 introDesc stays 0, which blanks the description instead of leaving the
            // previous category's text.
            if (introDesc != 0) {
                dst.introDescView.text = dst.getString(introDesc)
            } else {
                dst.introDescView.text = ""
            }

            // Every rebuild replaces the layout listener on the same grid view.
            layoutUpdater?.let { dst.groupGridView!!.removeOnLayoutChangeListener(it) }
            val updater = GroupCountUpdater(
                dst,
                item.id,
                dst.groupGridView!!
            )
            layoutUpdater = updater
            dst.groupGridView!!.addOnLayoutChangeListener(updater)
            // The grid can take focus only when the new adapter has items, so an empty list is not
            // focusable.
            dst.groupGridView.isFocusable = (dst.groupGridView.adapter as BaseAdapter).items.isNotEmpty()
            lastFocusedView = view
        }
    }

}
