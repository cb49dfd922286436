/*
 * Reports whether the group grid row at a position is checked, which is true only for Checkable
 * items that report themselves checked.
 */
package managegroups

import app.cynolio.ItemGridAdapter as BaseAdapter
import header.Checkable

class ItemSelectionPredicate(private val fragment: ManageGroupFragment) : Function1<Int, Boolean> {

    override fun invoke(position: Int): Boolean {
        val adapter = fragment.groupGridView.adapter as BaseAdapter
        val item = adapter.items[position]
        return (item is Checkable && item.isChecked())
    }
}
