/*
 * Shows the floating channel-number entry layout. It differs from the classic variant only in
 * which layout resource it inflates into itself.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import tv.solvinia.mol3.real3.R

class ChNumInputLayoutFloating : ChNumInputLayout {

    /**
     * The lookup is lazy so that it runs after the constructor body below has inflated the layout,
     * not during property initialization.
     */
    private val numberTextViewLazy by lazy { findViewById<TextView>(R.id.channel_number_text_view) }
    private val nameTextViewLazy by lazy { findViewById<TextView>(R.id.channel_name_text_view) }

    override val numberTextView: TextView
        get() = numberTextViewLazy

    override val nameTextView: TextView
        get() = nameTextViewLazy

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the lazy lookups search this view's own children.
        inflater.inflate(R.layout.layout_channel_number_input, this, true)
    }
}
