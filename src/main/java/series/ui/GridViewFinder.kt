/*
 * Acts as the zero-argument initializer for lazy, returning the episode grid found by its id
 * inside the layout.
 */
package series.ui

import androidx.constraintlayout.widget.ConstraintLayout
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView

class GridViewFinder(
    private val layout: ConstraintLayout,
) : Function0<FlexibleVerticalGridView> {
    override fun invoke(): FlexibleVerticalGridView = layout.findViewById(R.id.series_episode_grid_view)
}
