/*
 * A RelativeLayout that lets an outside listener override focus navigation: focusSearch runs the
 * normal search first, then, when focusListener is set, passes that result and the direction to it
 * and returns whatever it picks.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

class ModifyFragmentLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyle: Int = 0
) : RelativeLayout(context, attributeSet, defStyle) {

    interface FocusListener {
        fun onFocusSearch(focused: View?, direction: Int): View?
    }

    var focusListener: FocusListener? = null

    override fun focusSearch(focused: View?, direction: Int): View? {
        return super.focusSearch(focused, direction).run {
            val listener = focusListener
            if (listener != null) listener.onFocusSearch(this, direction) else this
        }
    }
}
