/*
 * A horizontal progress bar that always uses the live-info progress drawable.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import tv.solvinia.settings.R

class EpgProgress : ProgressBar {

    /**
     * With no style attribute, this constructor applies the AppCompat horizontal style so the bar
     * draws as a line.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0, R.style.Base_Widget_AppCompat_ProgressBar_Horizontal)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // init runs after either constructor, so the style's drawable is always replaced.
        progressDrawable = resources.getDrawable(tv.solvinia.mol3.real3.R.drawable.new_live_info_progress, context.theme)
    }
}
