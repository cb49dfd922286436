/*
 * Row view for the server list, showing a server's initial and display name. A CustomServer shows
 * the initial as an image, and other servers show their first letter. The row tracks whether its
 * server is the selected one and whether the list has focus. It is enabled when either holds and
 * marked selected only when selected without focus. On attach, the name is made visible only if
 * the parent has focus, and a global focus listener is added there and removed on detach.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.alarm.ui.FocusChangeHandler
import app.live.GlobalFocusChangeHandler
import app.live.group.CustomServer
import app.live.list.ServerListItem
import tv.solvinia.mol3.real3.R

/**
 * Layout view for server list item
 */
class ServerListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = DEFAULT_STYLE) :
    FrameLayout(context, attrs, defStyle) {
    companion object {
        const val DEFAULT_STYLE = 0
    }

    private val serverInitialImage:ImageView
    private val serverInitialText:TextView
    val serverNameText:TextView


    private val focusListener:GlobalFocusChangeHandler


    private var selected:Boolean = false

    /** True while this row's server is the selected one. */
    val selectedServer: Boolean
        get() = selected
    /**
     * Set from the parent's focus on attach; setItem reads it to keep isSelected off while the
     * list is focused.
     */
    var focused:Boolean = false


    init {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_server_list_item, this)
        serverInitialImage = v.findViewById(R.id.image_view_server_list_item_server_initial)
        serverInitialText = v.findViewById(R.id.text_view_server_list_item_server_initial)
        serverNameText = v.findViewById(R.id.text_view_server_list_item_server_name)
        isEnabled = false


        onFocusChangeListener = FocusChangeHandler(this, 4)

        focusListener = GlobalFocusChangeHandler(this, 0)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The parent must be a ViewGroup or the cast throws.
        val parent = parent as ViewGroup
        val focusInParent = parent.hasFocus()
        if (!focusInParent && selected) isSelected = true
        focused = focusInParent
        isEnabled = focused || selected

        serverNameText.visibility = if (focused) View.VISIBLE else View.INVISIBLE

        // Paired with the removal in onDetachedFromWindow, so the listener does not stay on the
        // tree observer after detach.
        viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
    }

    fun setItem(item: ServerListItem) {
        val server = item.server

        serverInitialImage.visibility = if (server is CustomServer) View.VISIBLE else View.GONE
        serverInitialText.visibility = if (server is CustomServer) View.GONE else View.VISIBLE
        // name must be non-empty, since [0] throws on an empty string.
        serverInitialText.text = server.name[0].toString()

        serverNameText.text = server.getDisplayName(context)

        selected = item.isSelectedGroupServer
        isSelected = selected && !focused

        isEnabled = focused || selected
    }
}
