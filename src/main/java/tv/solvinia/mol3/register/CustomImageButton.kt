/*
 * Compound button that inflates an inner container, an icon and a title. Focusability and clicks
 * are redirected to the inner container, and focus changes on that container go to a
 * FocusChangeHandler built with this view. Icon and title are read and written through plain
 * accessors.
 */
package tv.solvinia.mol3.register

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.solvinia.mol3.real3.R
import app.alarm.ui.FocusChangeHandler

class CustomImageButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
): FrameLayout(context, attributeSet, defStyle) {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    private val container: RelativeLayout
    val iconView: ImageView
    private val titleView: TextView
    /**
     * Exposed as a plain Java field. It holds the listener passed to setOnFocusChangeListener
     * instead of registering it on the frame; this class never calls it itself.
     */
    @JvmField
    var focusChangeListener: OnFocusChangeListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_custom_image_button, this)

        container = findViewById(R.id.container_custom_image_button)
        iconView = findViewById(R.id.image_view_custom_image_button)
        titleView = findViewById(R.id.text_view_custom_image_button)

        // The container, not this frame, is the view whose focus changes are observed.
        container.onFocusChangeListener = FocusChangeHandler(this, 7)
    }

    /**
     * Only the inner container's focusability changes; the outer frame keeps its own.
     */
    override fun setFocusable(focusable: Boolean) {
        container.isFocusable = focusable
    }
    /**
     * Clicks land on the container, so the listener never sees clicks outside it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        container.setOnClickListener(l)
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        focusChangeListener = l
    }

    fun getIconDrawable(): Drawable? {
        return iconView.drawable
    }

    fun setIconDrawable(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }

    fun getTitle(): String {
        return titleView.text.toString()
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
