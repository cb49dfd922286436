/*
 * Configures a list dialog whose rows may show an icon before the title. IconListAdapter hands
 * every row to IconListPresenter, which first lets the base presenter bind the common fields. It
 * then shows and sizes the image view or hides it, depending on whether the IconListDialogItem
 * carries a drawable. Rows are built as IconListDialogItemView.
 */
package app.dialog.list

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.common.dialog.list.IconListDialogItemView
import tv.solvinia.mol3.real3.R

class IconListDialogConfig constructor(
    selected_index: Int,
    title: String?,
    list_items: List<ListDialogItem>?
) : ListDialog(title, selected_index, list_items) {

    override fun createAdapter(listData: List<ListDialogItem>): ListDialogAdapter {
        return IconListAdapter(listData)
    }

    class IconListAdapter constructor(
        listData: List<ListDialogItem>
    ) : ListDialogAdapter(listData) {

        /**
         * The view type is ignored, so every item in the list must be an IconListDialogItem or the
         * cast in onBindViewHolder throws.
         */
        override fun createPresenter(int_viewType: Int): Presenter {
            return IconListPresenter()
        }

        class IconListPresenter : ListDialogItemPresenter() {
            override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
                // Base binding runs first so the shared fields are in place before the icon part
                // is applied.
                super.onBindViewHolder(viewHolder, item)
                val tnIconListDialogItem: IconListDialogItem =
                    item as IconListDialogItem
                val holder: IconListDialogItemView = viewHolder.view as IconListDialogItemView
                val icon = tnIconListDialogItem.icon
                if (icon != null) {
                    // 0 is View.VISIBLE; it is set explicitly because a reused view may have been
                    // hidden by an earlier item without an icon.
                    holder.imageView.setVisibility(0)
                    holder.imageView.setImageDrawable(icon)
                    // The image is given fixed width and height from resources, so drawables of
                    // any intrinsic size appear at the same size.
                    val layoutParams = holder.imageView.getLayoutParams()
                    layoutParams.width = holder.getResources()
                        .getDimensionPixelSize(R.dimen.settings_external_player_icon_width)
                    layoutParams.height = holder.getResources()
                        .getDimensionPixelSize(R.dimen.settings_external_player_icon_height)
                    holder.imageView.setLayoutParams(layoutParams)
                } else {
                    // 8 is View.GONE, so the icon takes no space and the row keeps only its text.
                    holder.imageView.setVisibility(8)
                }
            }

            override fun onCreateViewHolder(viewGroup: ViewGroup): Presenter.ViewHolder {
                return Presenter.ViewHolder(
                    IconListDialogItemView(viewGroup.getContext())
                )
            }
        }
    }
}
