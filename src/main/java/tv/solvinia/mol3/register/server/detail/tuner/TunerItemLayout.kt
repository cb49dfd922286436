/*
 * Base for focusable, clickable tuner rows built from one shared layout, each showing an icon, a
 * title and a value text. Subclasses decide the value and pass it to setValueString.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real3.R

abstract class TunerItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val iconView: ImageView
    private val titleView: TextView
    private val valueView: TextView

    /**
     * Inflation has to come before the lookups below, because the three non-null view fields are
     * assigned from that layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_content_manager_tuner_item_selector, this)

        isClickable = true
        isFocusable = true

        background = ResourcesCompat.getDrawable(resources, R.drawable.selector_common_list_item_bg, context.theme)

        iconView = findViewById(R.id.image_view_content_manager_tuner_selector_item)
        titleView = findViewById(R.id.text_view_content_manager_tuner_selector_item_title)
        valueView = findViewById(R.id.text_view_content_manager_tuner_selector_item_value)
    }

    /**
     * Both arguments are resource ids. The drawable is resolved with the view's theme, and the
     * title is looked up as a string resource rather than passed as text.
     */
    fun setIconAndTitle(iconResId: Int, titleResId: Int) {
        val drawable = ResourcesCompat.getDrawable(resources, iconResId, context.theme)
        iconView.setImageDrawable(drawable)

        val title = resources.getString(titleResId)
        titleView.text = title
    }

    fun setValueString(value: String) {
        valueView.text = value
    }
}
