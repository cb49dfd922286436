/*
 * Extends HorizontalGridView so that one listener can override its focus search. The grid's usual
 * result is computed first and passed to the listener. A non-null answer from the listener
 * replaces that result, while null keeps the usual view.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.HorizontalGridView

open class CustomFocusHorizontalGrid @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : HorizontalGridView(
    context,
    attrs,
    defStyleAttr,
) {
    fun interface OnFocusSearchListener : FocusSearchHook

    private var onFocusSearchListener: OnFocusSearchListener? = null

    fun setOnFocusSearchListener(listener: OnFocusSearchListener?) {
        onFocusSearchListener = listener
    }

    /**
     * Declared final so subclasses cannot skip the listener step.
     */
    final override fun focusSearch(focused: View?, direction: Int): View? {
        var result: View? = super.focusSearch(focused, direction)
        onFocusSearchListener
            ?.onFocusSearch(focused, result, direction)
            ?.let {
                result = it
            }

        return result
    }
}
