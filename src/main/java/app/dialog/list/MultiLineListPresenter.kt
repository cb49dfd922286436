/*
 * Presenter for two-line list rows: it creates MultiLineListDialogItemView rows and, after the
 * base binding, fills the description text from the item.
 */
package app.dialog.list

import android.content.Context
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.common.dialog.list.MultiLineListDialogItemView

class MultiLineListPresenter : ListDialogItemPresenter() {

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        super.onBindViewHolder(viewHolder, item)
        // Unchecked cast; any other item class makes this bind throw ClassCastException.
        val item_data: MultiLineListDialogItem = item as MultiLineListDialogItem
        val view: MultiLineListDialogItemView = viewHolder.view as MultiLineListDialogItemView
        view.descView.text = item_data.description
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val context: Context = parent.getContext()
        val view = MultiLineListDialogItemView(context = context)
        val holder = Presenter.ViewHolder(view)
        return holder
    }
}
