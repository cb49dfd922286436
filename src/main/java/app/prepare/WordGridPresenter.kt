/*
 * Supplies a grid presenter that reuses the VerticalGridView already present in the given layout
 * instead of inflating a new one.
 */
package app.prepare

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.VerticalGridPresenter
import androidx.leanback.widget.VerticalGridView
import tv.solvinia.mol3.real3.R
import vod.grid.GridPresenterBase

internal class WordGridPresenter(layout: ConstraintLayout) :
    GridPresenterBase(
        0,
        2,
        layout,
        false,
        false,
        false,
        false
    ) {
    /**
     * Lazy lookup means the same view is found once and returned to every createGridViewHolder
     * call.
     */
    val gridView: VerticalGridView by lazy {
        layout.findViewById(R.id.word_grid_view)
    }

    override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
        // A fixed size lets the RecyclerView skip relayout of itself when the adapter contents
        // change.
        gridView.setHasFixedSize(true)
        return VerticalGridPresenter.ViewHolder(gridView)
    }
}
