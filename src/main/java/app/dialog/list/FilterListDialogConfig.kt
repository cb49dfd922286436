/*
 * Configures a list dialog that mixes filter rows with ordinary rows. The adapter tags each
 * position with a view type, and createPresenter maps that type to a presenter. Filter rows show
 * their title plus an on or off icon chosen from the item's selected flag, while any other item
 * falls back to the default ListDialogItemPresenter.
 */
package app.dialog.list

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.common.dialog.list.FilterItemView
import tv.solvinia.mol3.real3.R

class FilterListDialogConfig constructor(
    selected_index: Int,
    title: String?,
    list_items: ArrayList<ListDialogItem>?
) : ListDialog(title, selected_index, list_items) {

    override fun createAdapter(listData: List<ListDialogItem>): ListDialogAdapter = FilterListAdapter(listData)

    class FilterListAdapter constructor(
        private val listData: List<ListDialogItem>
    ) : ListDialogAdapter(listData) {

        override fun createPresenter(int_viewType: Int): Presenter {
            // 110 is the type that getItemViewType gives FilterListDialogItem entries; any other
            // type, here 1, gets the default presenter.
            if (int_viewType == 110) {
                return FilterListPresenter()
            }
            return ListDialogItemPresenter()
        }

        // Filter items get their own view type, all other items the default one
        override fun getItemViewType(i: Int): Int {
            return if (this.listData[i] is FilterListDialogItem) 110 else 1
        }

        class FilterListPresenter : ListDialogItemPresenter() {
            /**
             * Does not call the base bind, so only the title text and the icon are set here.
             */
            override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
                // Unchecked cast, so this presenter must only receive FilterListDialogItem
                // instances, as the view type mapping arranges.
                val filterItem = item as FilterListDialogItem
                val view = viewHolder.view as FilterItemView
                view.textView.text = filterItem.title
                // Example: selected true shows selectable_ic_filter_on and false shows
                // selectable_ic_filter_off; the icon is set on every bind, so a reused view never
                // keeps the previous row's state.
                val iconRes = if (filterItem.selected) R.drawable.selectable_ic_filter_on else R.drawable.selectable_ic_filter_off
                view.imageView.setImageResource(iconRes)
            }

            override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
                return Presenter.ViewHolder(FilterItemView(parent.context, null, 0))
            }
        }
    }
}
