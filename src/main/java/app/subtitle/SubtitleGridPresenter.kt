/*
 * A grid presenter for the subtitle screens that reuses a VerticalGridView already in the layout
 * instead of creating a new one. The kind set at construction picks which grid ID is looked up
 * inside the parent. The view found is marked fixed-size and wrapped in a
 * VerticalGridPresenter.ViewHolder.
 */
package app.subtitle

import android.view.ViewGroup
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView
import vod.grid.GridPresenterBase

class SubtitleGridPresenter(
    view: FlexibleVerticalGridView,
    val kind: Int,
) : GridPresenterBase(0, 1, view, false, false, false, false) {

    // kind 0: language list, 1: type list, otherwise: result list
    override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
        return when (kind) {
            0 -> {
                // If the parent lacks this ID, findViewById yields null, and the next call throws.
                val view = parent.findViewById<VerticalGridView>(
                    R.id.online_subtitle_choose_language_grid_view
                )
                // Fixed size lets RecyclerView skip re-measuring the grid when the adapter
                // contents change.
                view.setHasFixedSize(true)
                VerticalGridPresenter.ViewHolder(view)
            }
            1 -> {
                val view = parent.findViewById<VerticalGridView>(
                    R.id.online_subtitle_choose_type_grid_view
                )
                view.setHasFixedSize(true)
                VerticalGridPresenter.ViewHolder(view)
            }
            else -> {
                // Any kind other than 0 or 1, including negative values, uses the result grid.
                val view = parent.findViewById<VerticalGridView>(
                    R.id.online_subtitle_result_grid_view
                )
                view.setHasFixedSize(true)
                VerticalGridPresenter.ViewHolder(view)
            }
        }
    }
}
