/*
 * A relative layout whose focus search can be redirected by a listener. The listener gets the
 * focused view, the target the framework picked and the direction, and returns the view that focus
 * should move to.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

class ServerDetailLayoutTuner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    var listener: FocusSearchListener? = null

    override fun focusSearch(focused: View?, direction: Int): View? {
        val sysResult = super.focusSearch(focused, direction)
        // When a listener is set, its answer is the final focus target
        val currentListener = listener
        return if (currentListener != null) {
            currentListener.onFocusSearch(focused, sysResult, direction)
        } else {
            sysResult
        }
    }

    fun interface FocusSearchListener {
        /**
         * Returning original keeps the framework's choice.
         */
        fun onFocusSearch(focused: View?, original: View?, direction: Int): View?
    }
}
