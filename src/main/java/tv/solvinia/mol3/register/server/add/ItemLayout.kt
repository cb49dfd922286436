package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real3.R

/**
 * One row of the add/edit server form: an icon and a title beside the row's own control, which
 * each kind of row inflates into itself. The form moves focus to firstFocusableView.
 */
abstract class ItemLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up on first use, after the row has inflated its layout.
     */
    private val iconView by lazy {
        findViewById<ImageView>(R.id.image_view_add_server_item_icon)
    }

    private val titleView by lazy {
        findViewById<TextView>(R.id.text_view_add_server_item_title)
    }

    abstract val firstFocusableView: View?

    fun setIconAndTitle(@DrawableRes iconResId: Int, @StringRes titleResId: Int) {
        iconView?.setImageDrawable(ResourcesCompat.getDrawable(resources, iconResId, context.theme))
        titleView?.text = resources.getString(titleResId)
    }

    fun setTitleAndImage(@DrawableRes iconResId: Int, @StringRes titleResId: Int) {
        setIconAndTitle(iconResId, titleResId)
    }
}
