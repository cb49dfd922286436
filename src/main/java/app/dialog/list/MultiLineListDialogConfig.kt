/*
 * Configures a list dialog of two-line rows. It fixes the base dialog's icon to a round bordered
 * drawable and sizes the list for taller rows: at most five rows are visible, each as high as the
 * multi-line dimension.
 */
package app.dialog.list

import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.real3.R

internal class MultiLineListDialogConfig constructor(
    title: String?,
    list_items: ArrayList<ListDialogItem>?,
    icon_id_size_type: Int
) : ListDialog(title, null, "", R.drawable.ic_round_border_usb, list_items, icon_id_size_type) {

    override fun createAdapter(listData: List<ListDialogItem>): ListDialogAdapter {
        return MultiLineListAdapter(listData)
    }

    override fun getMaxVisibleItems(): Int {
        return 5
    }

    override fun getItemHeight(): Int {
        return resources.getDimensionPixelSize(R.dimen.dialog_list_item_height_multi_line)
    }

    class MultiLineListAdapter constructor(
        listData: List<ListDialogItem>
    ) : ListDialogAdapter(listData) {

        /**
         * Every row uses MultiLineListPresenter, so all items must be MultiLineListDialogItem.
         */
        override fun createPresenter(int_viewType: Int): Presenter {
            return MultiLineListPresenter()
        }
    }
}
