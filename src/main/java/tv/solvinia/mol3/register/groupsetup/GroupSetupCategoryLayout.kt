/*
 * RelativeLayout whose focus search can be replaced by a listener set through
 * setFocusSearchListener.
 */
package tv.solvinia.mol3.register.groupsetup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import activity.ViewFactory

class GroupSetupCategoryLayout : RelativeLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var focusSearchListener: ViewFactory? = null

    override fun focusSearch(focused: View?, direction: Int): View? {
        // The default search runs first so the listener receives its candidate together with the
        // direction.
        var currentView = super.focusSearch(focused, direction)

        if (focusSearchListener != null) {
            // Once a listener is set, its createView result replaces the default, null included.
            return focusSearchListener!!.createView(direction, currentView)
        }
        return currentView
    }

    fun setFocusSearchListener(l: ViewFactory) {
        focusSearchListener = l
    }


}
