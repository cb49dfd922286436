/*
 * Relative layout that lets an optional FocusListener override the result of both focusSearch
 * overloads after the framework's own search has run. With no listener it behaves like a plain
 * RelativeLayout.
 */
package tv.solvinia.mol3.register

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

class CustomFocusRelativeLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    interface FocusListener {
        fun resolveFocus(currentFocused: View?, foundFocus: View?, direction: Int): View?
        fun resolveFocusFallback(direction: Int, nextFocus: View?): View?
    }

    var listener: FocusListener? = null

    override fun focusSearch(direction: Int): View? {
        val foundView = super.focusSearch(direction)

        listener?.let {
            // The fallback may return null to keep the framework's result.
            return it.resolveFocusFallback(direction, foundView) ?: foundView
        }

        return foundView
    }

    /**
     * Unlike the one-argument search, a null from resolveFocus is final. With no listener this
     * returns the normal result.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        val foundView = super.focusSearch(focused, direction)

        listener?.let {
            return it.resolveFocus(focused, foundView, direction)
        }

        return foundView
    }
}
