/*
 * Provides a selectable row for subclasses that open a choice on click: a clickable content area
 * with text and a chevron, plus a help button. The constructor inflates the layout, and child
 * views are found lazily on first use. Clicks set on the row are routed to the content area.
 * setContentEnabled keeps the area's clickability, text colour and chevron in step, and left/right
 * focus moves between the content area and the help button.
 */
package tv.solvinia.mol3.register.server.add

import activity.FocusNavigator
import activity.ViewFactory
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.real3.R

open class ItemLayoutSelector : ItemLayout, ViewFactory {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_content_manager_add_server_selector_item, this)
    }

    val contentContainer by lazy {
        findViewById<View>(R.id.container_add_server_selector_item_content)
    }

    private val contentTextView by lazy {
        findViewById<TextView>(R.id.text_view_add_server_selector_item_content)
    }

    private val contentRightChevron by lazy {
        findViewById<ImageView>(R.id.chevron_right_add_server_selector_item_content)
    }

    private val helpButton by lazy {
        findViewById<ImageButton>(R.id.image_button_help_add_server_selector_item_content)
    }

    private val focusSearcher by lazy {
        FocusNavigator(arrayListOf<View>(contentContainer, helpButton))
    }

    override val firstFocusableView: View
        get() = contentContainer

    /**
     * Final, so every selector subclass shares the same two-stop focus order; directions other
     * than left and right return null.
     */
    final override fun createView(direction: Int, children: View?): View? {
        return when (direction) {
            View.FOCUS_RIGHT -> focusSearcher.findNextFocusable()
            View.FOCUS_LEFT -> focusSearcher.findPreviousFocusable()
            else -> null
        }
    }

    /**
     * Overridden so the listener goes to the content area instead of the outer row; the help
     * button keeps its own separate listener.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        contentContainer.setOnClickListener(listener)
    }

    fun setContentEnabled(enabled: Boolean) {
        contentContainer.isClickable = enabled

        contentTextView.setTextColor(context.getColor(
            if (enabled) {
                R.color.common_text
            } else {
                R.color.common_text_disabled
            }))

        contentRightChevron.setImageDrawable(context.resources.getDrawable(if (enabled) {
            R.drawable.ic_chevron_right
        } else {
            R.drawable.ic_chevron_right_disabled
        }, context.theme))
    }

    fun setText(text: String) {
        contentTextView.text = text
    }

    /**
     * The help button becomes visible whenever this is called, even if the listener passed is
     * null.
     */
    fun setOnHelpClickListener(listener: OnClickListener?) {
        helpButton.visibility = View.VISIBLE
        helpButton.setOnClickListener(listener)
    }
}
