/*
 * Handles clicks on the manage-groups screen. The kind fixed per instance chooses the action:
 * focusing the group grid, toggling show/hide on checkbox items, or toggling a pin on pinned
 * items.
 */
package managegroups

import android.view.View
import pinned.PinnedGridData
import showhide.StickableGridData
import tv.solvinia.mol3.register.managegroups.pinned.PinnedItemView
import tv.solvinia.mol3.register.managegroups.showhide.StickyHeaderCheckBoxItemView

/**
 * @param kind 0 back (the title's back button), 1 show contents grid focus, 2 toggleshowhide, 3 toggleshowpin
 */
class GroupActionClickListener(val fragment: ManageGroupFragment, val kind : Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val dst = fragment
        when(kind) {
            0 -> {
                dst.isEnabled()
            }
            1 -> {
                dst.groupGridView.requestFocus()
            }
            2 -> {
                val view = (v as StickyHeaderCheckBoxItemView)
                // Clicking a checked item that the helper allows to hide opens a confirmation
                // dialog, whose action toggles the item later. Any other click toggles it at once.
                if (view.checkBox.isChecked && dst.helper.canHide(view.item as StickableGridData)) {
                    dst.showHideConfirmDialog(ShowHideRefreshAction(dst, view))

                } else {
                    dst.toggleCheckedItem(view)
                }
            }
            else -> { // showPin
                val view = v as PinnedItemView
                // Any kind not handled above lands here. The pin is flipped through the icon's
                // visibility, and the helper is told the new shown state.
                val showPin = !view.pinImageView.isShown()
                view.pinImageView.setVisibility(if (showPin) View.VISIBLE else View.GONE)
                dst.helper.onSectionChanged(view.item as PinnedGridData, view.pinImageView.isShown)
            }
        }

    }



}
