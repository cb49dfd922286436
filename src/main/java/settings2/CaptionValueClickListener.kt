/*
 * Turns a click in a ListDialog into a typed value: the clicked item's id picks the value from
 * valueItems, onClick gets it, then the dialog closes.
 */
package settings2

import android.view.View
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem

class CaptionValueClickListener<T : Any>(
    private val onClick: (T) -> Unit,
    private val valueItems: List<T>,
    private val dialog: ListDialog,
    private val index: Int = 0
    ): ListDialog.OnItemClickListener {
        override fun onItemClick(
            view: View,
            item: ListDialogItem
        ) {
            when (index) {
                // item.id is used as a list position; an id outside valueItems throws
                // IndexOutOfBoundsException before the dialog is dismissed.
                0 -> onClick.invoke(valueItems.get(item.id))

                1 -> onClick.invoke(valueItems.get(item.id))

                2 -> onClick.invoke(valueItems.get(item.id))

                else -> onClick.invoke(valueItems.get(item.id))
            }
            dialog.dismiss()
        }
    }
