package tv.solvinia.mol3.register.managegroups.reorder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import tv.solvinia.mol3.register.managegroups.pinned.BasePinnedItemView

/**
 * Row of the reorder grid. The pin-order arrows start hidden; a click toggles them, and the row
 * that shows them is the one being moved.
 */
class PinnedReorderItemView : BasePinnedItemView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        isFocusable = true
        pinOrderImageView.visibility = View.GONE
    }
}
