/*
 * Builds one main-menu row as a FrameLayout that inflates its card layout into itself and exposes
 * the title text, icon, and right-hand container and text so callers can fill them in after
 * construction.
 */
package tv.solvinia.mol3.common.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import tv.solvinia.mol3.real3.R

class MainMenuItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    val textView: TextView
    val imageView: ImageView
    val extendContainer: LinearLayout
    val extendTextView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.cardview_main_menu_item, this, true)
        // Set here so that a parent adding this view without its own params keeps full width and
        // content height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        textView = findViewById(R.id.category_item_text)
        imageView = findViewById(R.id.category_item_icon)
        extendContainer = findViewById(R.id.category_item_right_text_container)
        extendTextView = findViewById(R.id.category_item_right_text)
    }
}
