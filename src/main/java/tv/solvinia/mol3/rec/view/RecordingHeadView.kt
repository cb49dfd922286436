/*
 * Inflates a card header layout into this frame, sizes itself to full width and content height,
 * and exposes the inflated text view so callers can set the header text.
 */
package tv.solvinia.mol3.rec.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.real3.R

class RecordingHeadView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {
    val textView: TextView

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.cardview_recording_head_item, this, true)

        // Set after inflation, so it replaces any params given through the XML constructor path.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        textView = findViewById(R.id.category_item_text)
    }
}
