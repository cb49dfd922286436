/*
 * A focusable, clickable tuner row with an icon, a title and a switch, inflated from its own
 * layout. It has no setters, unlike TunerItemLayout, so callers work on its public views directly.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real3.R

class TunerItemLayoutSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val iconView: ImageView
    val titleView: TextView
    val valueView: Switch

    /**
     * The layout is inflated before the lookups so that the three view fields can be assigned.
     * Renaming ids in that layout breaks these lookups.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_content_manager_tuner_item_switch, this)

        isClickable = true
        isFocusable = true

        background = ResourcesCompat.getDrawable(resources, R.drawable.selector_common_list_item_bg, context.theme)

        iconView = findViewById(R.id.image_view_content_manager_tuner_item_switch)
        titleView = findViewById(R.id.text_view_content_manager_tuner_item_switch_title)
        valueView = findViewById(R.id.switch_content_manager_tuner_item_switch)
    }
}
