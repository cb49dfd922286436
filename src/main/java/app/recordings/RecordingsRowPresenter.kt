/*
 * Shows each recordings row with no focus zoom and no horizontal gap between cards. When a row is
 * bound, it moves that row's selection to the column the fragment saved.
 */
package app.recordings

import android.util.Log
import android.view.ViewGroup
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import recording.RecordingsManager

class RecordingsRowPresenter(private val fragment: RecordingsContentFragment)
    : ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false) {

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val vh = super.createRowViewHolder(parent)

        (vh as ListRowPresenter.ViewHolder).gridView.horizontalSpacing = 0
        return vh
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(holder, item)

        Log.d("RecordingsContentFragment",
            "onBindRowViewHolder mLastSelectedColumnPos : ${fragment.lastPosition} / mode : ${RecordingsManager.state}")

        // Only positions above 0 are applied: -1 means nothing is saved, and 0 is skipped as well.
        fragment.lastPosition
            .takeIf { it > 0 }
            ?.let { lastPosition ->
                (holder as ListRowPresenter.ViewHolder).gridView.selectedPosition = lastPosition

                // The saved position is cleared only while the recordings manager is enabled.
                // Otherwise it stays set, and every later bind moves that row to the same column
                // again.
                if (RecordingsManager.isEnabled()) {
                    fragment.lastPosition = -1
                }
            }
    }
}
