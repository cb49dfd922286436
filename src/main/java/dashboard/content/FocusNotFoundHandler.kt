package dashboard.content

import android.view.View
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView

/**
 * Computes the next focus position when grid focus search fails.
 *
 * Moving right targets the next item, moving down targets the item one row below;
 * the target is clamped to the last item.
 */
internal class FocusNotFoundHandler(
    private val gridView: FlexibleVerticalGridView,
) : (View?, Int) -> View? {
    override fun invoke(view: View?, direction: Int): View? {
        val nextPosition = when (direction) {
            66 -> gridView.selectedPosition + 1
            // Seven is the column count given in ContentGridAdapter, so this is one row down.
            130 -> gridView.selectedPosition + 7
            else -> -1
        }
        val lastIndex = gridView.itemCount - 1
        // Only the upper bound is clamped; other directions keep -1, and an empty grid also gives
        // -1.
        val targetPosition = if (nextPosition <= lastIndex) nextPosition else lastIndex
        return gridView.findViewHolderForAdapterPosition(targetPosition)?.itemView
    }
}
