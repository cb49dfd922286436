/*
 * Finds the dashboard content grid view by id inside the given layout on each call;
 * ContentGridAdapter uses it as a lazy initializer.
 */
package dashboard.content

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView

/**
 * Resolves the dashboard grid view from the parent layout.
 */
internal class GridViewProvider(
    layout: ConstraintLayout,
) : () -> FlexibleVerticalGridView {
    private val root: ViewGroup = layout

    override fun invoke(): FlexibleVerticalGridView {
        // Nothing is cached here.
        return root.findViewById(R.id.dashboard_content_grid_view)
    }
}
