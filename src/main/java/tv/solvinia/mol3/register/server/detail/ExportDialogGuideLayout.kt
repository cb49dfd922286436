/*
 * Shows a numbered guide step. The constructor inflates the guide layout into itself and then
 * binds its number and text views, which the two setters write to.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.real3.R

class ExportDialogGuideLayout : FrameLayout {

    val numTextView: TextView
    val guideTextView: TextView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.layout_export_dialog_guide, this)

        // These lookups must follow the inflate call, because the ids exist only after it.
        numTextView = findViewById(R.id.num_text)
        guideTextView = findViewById(R.id.guide_text)
    }

    fun setGuideText(guideText: CharSequence) {
        guideTextView.text = guideText
    }

    /**
     * The number is shown as decimal text, so 3 becomes "3".
     */
    fun setNumText(num: Int) {
        numTextView.text = num.toString()
    }
}
