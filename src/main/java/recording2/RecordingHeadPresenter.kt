/*
 * Builds row headers for the recordings browse screen, using a RecordingHeadView whose text shows
 * the ListRow header item's name.
 */
package recording2

import android.view.ViewGroup
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import tv.solvinia.mol3.rec.view.RecordingHeadView

class RecordingHeadPresenter : RowHeaderPresenter() {
    override fun onCreateViewHolder(viewGroup: ViewGroup): Presenter.ViewHolder {
        val view = RecordingHeadView(viewGroup.context)
        // The custom view is wrapped in the stock RowHeaderPresenter.ViewHolder, so the base
        // presenter manages it like its default header.
        return RowHeaderPresenter.ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // item must be a ListRow and viewHolder must be non-null. Otherwise a ClassCastException or
        // NullPointerException is thrown.
        val row = item as ListRow

        val headerView = viewHolder!!.view as RecordingHeadView
        headerView.textView.apply {
            text = headerView.context.resources.run {
                row.headerItem.name
            }
        }
    }

    /**
     * Binding keeps no listeners or resources, so unbinding has nothing to release.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
    }
}
