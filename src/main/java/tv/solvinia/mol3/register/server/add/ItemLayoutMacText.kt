/*
 * Shows a MAC text value in a row with a hide button. The constructor inflates the layout, and
 * both views are looked up lazily afterwards. Left and right focus requests are answered by a
 * FocusNavigator over the text view and then the button; other directions return null.
 */
package tv.solvinia.mol3.register.server.add

import activity.FocusNavigator
import activity.ViewFactory
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import tv.solvinia.mol3.real3.R

class ItemLayoutMacText : ItemLayout, ViewFactory {

    private val macTextView by lazy {
        findViewById<TextView>(R.id.text_add_server_mac)
    }

    private val hideButton by lazy {
        findViewById<ImageButton>(R.id.image_button_hide_add_server_mac)
    }

    private val focusSearcher by lazy {
        FocusNavigator(arrayListOf<View>(macTextView, hideButton))
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_content_manager_add_server_mac_text_item, this)
    }

    override val firstFocusableView: View
        get() = macTextView

    override fun createView(direction: Int, children: View?): View? {
        return when (direction) {
            View.FOCUS_RIGHT -> focusSearcher.findNextFocusable()
            View.FOCUS_LEFT -> focusSearcher.findPreviousFocusable()
            else -> null
        }
    }

    /**
     * Sets and reads the displayed text directly, with no formatting or validation of the value
     * here.
     */
    var text: String
        get() = macTextView.text.toString()
        set(text) {
            macTextView.text = text
        }
}
