/*
 * Open subclass of BasePinnedItemView that adds nothing and passes all three constructor arguments
 * through.
 */
package tv.solvinia.mol3.register.managegroups.pinned

import android.content.Context
import android.util.AttributeSet

open class PinnedItemView : BasePinnedItemView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
