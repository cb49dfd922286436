/*
 * Base FrameLayout for the server-detail panels; subclasses fill their content from a Server in
 * set and show a heading in setTitle.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.live.group.Server

abstract class DetailItemContainer : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    abstract fun set(server: Server)
    abstract fun setTitle(title: String)

    fun setEnabledUi(enabled: Boolean) {
        // Dims the view to 40% opacity but leaves its enabled and focus state untouched.
        alpha = if (enabled) 1.0f else 0.4f
    }
}
