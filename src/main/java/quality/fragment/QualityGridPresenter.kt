package quality.fragment

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.s1_2
import android.view.View
import android.view.ViewGroup
import tv.solvinia.mol3.real3.R
import vod.grid.GridPresenterBase

class QualityGridPresenter(parent: ConstraintLayout) : GridPresenterBase(
    4, 1, parent, false, false, false, false
) {

    val gridViewId: Int = R.id.quality_grid_view

    override fun h(parent: ViewGroup): s1_2.b_2 {
        // Finds an existing grid by id inside parent rather than creating one. The cast throws if
        // it is missing or not a VerticalGridView.
        val v = parent.findViewById<View>(gridViewId) as VerticalGridView
        v.setHasFixedSize(true)
        return s1_2.b_2(v)
    }
}
