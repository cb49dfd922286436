package tv.solvinia.mol3.register.server.add

import activity.ViewFactory
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat

/**
 * A form container whose focus moves can be changed: once a listener is set, its answer for the
 * direction and the default candidate replaces the default search result.
 */
class CustomLinearLayoutCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private var listener: ViewFactory? = null

    fun setListener(listener: ViewFactory?) {
        this.listener = listener
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val candidate = super.focusSearch(focused, direction)
        val l = listener ?: return candidate
        return l.createView(direction, candidate)
    }
}
