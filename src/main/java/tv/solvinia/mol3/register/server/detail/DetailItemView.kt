/*
 * Represents one labelled row with an icon, a title and a description. The views are looked up by
 * id in whatever layout a subclass inflates into it. This class inflates nothing itself, and
 * Kotlin runs its initializers before a subclass constructor body. The lookups are therefore lazy,
 * so they run only after the subclass has inflated its layout. Callers can set the description
 * through either the instance methods or the static helper.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import tv.solvinia.mol3.real3.R

abstract class DetailItemView : FrameLayout {

    private val iconViewLazy = lazy {
        findViewById<ImageView>(R.id.image_view_detail_item_container)
    }

    private val iconView: ImageView
        get() = iconViewLazy.value

    private val titleViewLazy = lazy {
        findViewById<TextView>(R.id.title_detail_item_container)
    }

    private val titleView: TextView
        get() = titleViewLazy.value

    private val descViewLazy = lazy {
        findViewById<TextView>(R.id.text_view_desc)
    }

    private val descView: TextView
        get() = descViewLazy.value

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    companion object {
        @JvmStatic
        fun setDescText(view: DetailItemView, desc: String) {
            view.descView.text = desc
        }
    }

    fun setDescText(desc: String) {
        descView.text = desc
    }

    fun setDescTextColor(@ColorInt color: Int) {
        descView.setTextColor(color)
    }

    fun setDescTextSize(@DimenRes size: Int) {
        // getDimensionPixelOffset already converts the resource to whole pixels, so the size is
        // applied in PX to avoid scaling it a second time.
        descView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelOffset(size).toFloat()
        )
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun hideIcon() {
        // GONE removes the icon from the layout, so it takes no space.
        iconView.visibility = View.GONE
    }

    fun setIconAndTitle(@DrawableRes iconRes: Int, title: String) {
        iconView.setImageDrawable(AppCompatResources.getDrawable(context, iconRes))
        titleView.text = title
        descView.text = "-"
    }

    fun setTitleResetDesc(title: String?) {
        titleView.text = title
        descView.text = "-"
    }
}
