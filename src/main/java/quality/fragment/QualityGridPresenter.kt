/*
 * Shows the quality grid in a VerticalGridView that already exists in the parent layout, rather
 * than in a new grid view.
 */
package quality.fragment

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.VerticalGridPresenter
import android.view.View
import android.view.ViewGroup
import tv.solvinia.mol3.real3.R
import vod.grid.GridPresenterBase

class QualityGridPresenter(parent: ConstraintLayout) : GridPresenterBase(
    4, 1, parent, false, false, false, false
) {

    val gridViewId: Int = R.id.quality_grid_view

    override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
        // If no view has this id, findViewById returns null and the cast throws.
        val v = parent.findViewById<View>(gridViewId) as VerticalGridView
        v.setHasFixedSize(true)
        return VerticalGridPresenter.ViewHolder(v)
    }
}
