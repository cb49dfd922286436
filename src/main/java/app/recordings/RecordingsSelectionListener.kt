/*
 * Keeps the recordings fragment's selection state, button bar and per-row presenter list in step
 * with focus changes.
 */
package app.recordings

import android.view.View
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.BaseOnItemViewSelectedListener
import recording2.RecordingsContentPresenter
import tv.solvinia.mol3.rec.model.RecordingsContentData

class RecordingsSelectionListener(val fragment: RecordingsContentFragment) :
    BaseOnItemViewSelectedListener<Any> {

    /**
     * Resets the restore position, records the selected item, shows the button bar only for the
     * first row, and rebuilds rowItems from that row's presenters.
     */
    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Any?) {

        // With a null row, the restore position, selected content and rowItems are still cleared,
        // but the button bar keeps its current visibility.
        val rowAdapter = row as Row?

        fragment.lastPosition = -1
        // A non-null item of any other type makes this cast throw.
        fragment.selectedContent = item as RecordingsContentData?

        if (rowAdapter != null) {
            // rowsAdapter must already be set when selection events arrive. A row not found in it
            // gives -1, which hides the buttons.
            val position = fragment.rowsAdapter!!.indexOf(rowAdapter)

            fragment.buttonContainer.visibility =
                if (position == 0) View.VISIBLE else View.GONE
        }

        fragment.rowItems.apply {
            clear()

            if (rowAdapter == null) return@apply

            // Assumes every row is a ListRow. Each item's presenter must be a
            // RecordingsContentPresenter, or the cast below throws.
            for (i in 0 until (rowAdapter as ListRow).adapter.size()) {
                val item = rowAdapter.adapter.get(i)
                val presenter = rowAdapter.adapter.getPresenter(item) as RecordingsContentPresenter

                add(presenter)
            }
        }
    }
}
