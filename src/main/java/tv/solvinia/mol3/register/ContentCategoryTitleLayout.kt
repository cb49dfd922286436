/*
 * A title bar with only a back image button. It meets FocusableTitleView by giving out that button
 * both as the focus target and as the click target, and ignores setTitle.
 */
package tv.solvinia.mol3.register

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import app.favorites2.FocusableTitleView
import tv.solvinia.mol3.real3.R

class ContentCategoryTitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), FocusableTitleView {

    /**
     * inflate with this as root attaches the layout and returns this, so the lookup searches this
     * view's own children.
     */
    private val backButton: ImageButton = LayoutInflater.from(context)
        .inflate(R.layout.layout_content_mgr_category_title, this)
        .findViewById(R.id.image_button_content_mgr_category_title)

    override val focusableView: View get() = backButton

    override fun setTitle(string: String) {
        // titles are ignored in this layout
    }

    override fun setOnButtonClickListener(l: View.OnClickListener) {
        backButton.setOnClickListener(l)
    }
}
