/*
 * Lets an optional FocusSearcher decide where D-pad focus moves in this vertical grid: the grid's
 * own search runs first and its result is handed to the searcher, whose answer is returned.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.VerticalGridView
import app.sports2.FocusSearcher

class CustomVerticalGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VerticalGridView(context, attrs, defStyleAttr) {

    var listener: FocusSearcher? = null

    override fun focusSearch(focused: View?, direction: Int): View? {
        val found = super.focusSearch(focused, direction)
        val listener = listener
        return if (listener != null) listener.findNextFocus(focused, found, direction) else found
    }

    /**
     * The JVM name avoids clashing with the setter generated for the public listener property.
     */
    @JvmName("setFocusSearcher")
    fun setListener(l: FocusSearcher) {
        listener = l
    }
}
