/*
 * Configures a list dialog whose rows are drawn as centred buttons. The dialog's adapter hook
 * returns a ButtonListAdapter, whose presenter hook returns a ButtonListPresenter, and that
 * presenter builds each row as a TnButtonListDialogView. Binding is inherited from
 * ListDialogItemPresenter, so only view creation and look change here.
 */
package app.dialog.list

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.common.dialog.list.ListDialogItemView
import tv.solvinia.mol3.real3.R

/**
 * Passes null and -1 into the base dialog's remaining slots; only title, subtitle, the preselected
 * index and the items come from the caller.
 */
class ButtonListDialogConfig constructor(
    title: String?,
    subtitle: String?,
    selectedIndex: Int,
    items: ArrayList<ListDialogItem>?
) : ListDialog(
    title,
    subtitle,
    null,
    selectedIndex,
    items,
    -1
) {

    override fun createAdapter(listData: List<ListDialogItem>): ListDialogAdapter {
        val adapter = ButtonListAdapter(listData)
        return adapter
    }

    class ButtonListAdapter constructor(
        listData: List<ListDialogItem>
    ) : ListDialogAdapter(listData) {

        /**
         * The view type is ignored, so every row gets the same button presenter whatever its item
         * class.
         */
        override fun createPresenter(viewType: Int): Presenter {
            return ButtonListPresenter()
        }

        class ButtonListPresenter : ListDialogItemPresenter() {

            override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
                val context: Context = parent.getContext()
                val view = TnButtonListDialogView(context)
                val viewHolder = Presenter.ViewHolder(view)
                return viewHolder
            }

            class TnButtonListDialogView constructor(
                context: Context
            ) : ListDialogItemView(
                context = context
            ) {
                init {
                    // Centres the inherited title text so it reads as a button label.
                    this.titleView.setGravity(Gravity.CENTER)
                }

                /**
                 * Replaces the row background with the shared button selector drawable.
                 */
                override val bgDrawable: Int
                    get() = R.drawable.selector_common_button_bg
            }
        }
    }
}
