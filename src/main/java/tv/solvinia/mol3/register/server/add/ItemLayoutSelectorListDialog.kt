/*
 * Base for selector rows that pick a value from a list dialog: each subclass supplies a
 * ListDialogData bundle of title, items, start position and click callback, and the content
 * container's click listener is set once during construction.
 */
package tv.solvinia.mol3.register.server.add

import app.ui.dialog.DispatchingClickListener
import android.content.Context
import android.util.AttributeSet
import app.dialog.list.ListDialogItem

abstract class ItemLayoutSelectorListDialog @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyle: Int = 0
) : ItemLayoutSelector(context, attributeSet, defStyle) {

    data class ListDialogData(
        val title: String,
        val items: ArrayList<ListDialogItem>,
        val startPosition: Int,
        val onItemClick: (ListDialogItem) -> Unit
    )

    companion object {
        const val DEFAULT_POSITION = 0
    }

    abstract fun getListDialogData(): ListDialogData

    init {
        contentContainer.setOnClickListener(
            DispatchingClickListener(10, this, context)
        )
    }
}
