/*
 * Inflates row headers from presenter_row_header and shows each ListRow's header name in them. The
 * holder it creates carries an AttributionBinding over the inflated RowHeaderView. Binding and
 * unbinding reach the header text through that binding's contentView.
 */
package vod.grid

import android.view.ViewGroup
import androidx.leanback.widget.RowHeaderView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterViews
import h1.AttributionBinding
import tv.solvinia.mol3.real3.R

class RowHeaderPresenter : androidx.leanback.widget.RowHeaderPresenter() {

    class RowHeaderViewHolder(val binding: AttributionBinding) : androidx.leanback.widget.RowHeaderPresenter.ViewHolder(binding.rootView as RowHeaderView)

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = PresenterViews.inflate(parent, R.layout.presenter_row_header, parent, false)
            ?: throw NullPointerException("rootView")
        val rowHeaderView = view as RowHeaderView
        val binding = AttributionBinding(rowHeaderView, rowHeaderView, 14)
        return RowHeaderViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        // Other holder or item types are ignored, and a null item.headerItem leaves the earlier text in
        // place.
        if (viewHolder is RowHeaderViewHolder && item is ListRow) {
            val ranking = item.headerItem
                ranking?.let { (viewHolder.binding.contentView as RowHeaderView).text = it.name }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder is RowHeaderViewHolder) {
            (viewHolder.binding.contentView as RowHeaderView).text = null
        }
    }
}
