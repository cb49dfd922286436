/*
 * Shows one account detail row as a framed view: the constructor inflates the item layout into
 * this frame and keeps its image and two text views. Callers then fill them through setters that
 * take a drawable resource, a string resource or plain text.
 */
package tv.solvinia.mol3.mobile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import tv.solvinia.mol3.real3.R

class AccountInfoItemLayout(
    context: Context,
    attrs: AttributeSet?,
    defaultStyle: Int
) : FrameLayout(context, attrs, defaultStyle) {
    /**
     * Two-argument form that layout inflation calls when the view is used from XML; it passes
     * style 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val image: ImageView
    private val title: TextView
    private val value: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.activity_mobile_account_info_item, this)

        image = findViewById(R.id.account_info_image)
        title = findViewById(R.id.account_info_title)
        value = findViewById(R.id.account_info_value)
    }

    fun setImage(resId: Int) {
        image.setImageDrawable(ContextCompat.getDrawable(context, resId))
    }

    fun setTitle(resId: Int) {
        title.text = resources.getString(resId)
    }

    fun setValue(text: CharSequence) {
        value.text = text
    }
}
