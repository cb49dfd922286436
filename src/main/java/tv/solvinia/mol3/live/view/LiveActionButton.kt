package tv.solvinia.mol3.live.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One button of the live action bar: an icon over a short text. The text shows the button's name
 * until a description replaces it (the recording time or the recorded channel, say).
 */
class LiveActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Text under the icon; marquee scrolls a text too long for the button. */
    class Description(val text: String, val marquee: Boolean)

    @JvmField
    val iconView: ImageView = ImageView(context)

    @JvmField
    val descriptionView: TextView = TextView(context)

    private var label: CharSequence = ""

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        isFocusable = true
        isClickable = true
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        descriptionView.maxLines = 1
        descriptionView.ellipsize = TextUtils.TruncateAt.END
        addView(descriptionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setImage(resId: Int) {
        iconView.setImageResource(resId)
    }

    /** The button's name, shown while no description is set. */
    fun setLabel(text: CharSequence) {
        label = text
        descriptionView.text = text
    }

    /** Shows the description in place of the name; null brings the name back. */
    fun setDescription(description: Description?) {
        if (description == null) {
            descriptionView.ellipsize = TextUtils.TruncateAt.END
            descriptionView.isSelected = false
            descriptionView.text = label
            return
        }
        if (description.marquee) {
            descriptionView.ellipsize = TextUtils.TruncateAt.MARQUEE
            descriptionView.marqueeRepeatLimit = -1
            descriptionView.isSelected = true
        } else {
            descriptionView.ellipsize = TextUtils.TruncateAt.END
            descriptionView.isSelected = false
        }
        descriptionView.text = description.text
        descriptionView.visibility = View.VISIBLE
    }
}
