package overview

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.dialog3.BaseBlurDialogFragment
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Detail

/**
 * Shows the whole plot of a [Detail] that an overview only shows folded. The detail comes in the
 * arguments under [EXTRA_READ_MORE]; [dialogStyle] is the DialogFragment style (0 = STYLE_NORMAL).
 */
class ReadMoreDialog(private val dialogStyle: Int) : BaseBlurDialogFragment() {

    constructor() : this(STYLE_NORMAL)

    companion object {
        const val EXTRA_READ_MORE = "tv.solvinia.intent.extra.EXTRA_READ_MORE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(dialogStyle, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val detail = requireArguments().getParcelable<Detail>(EXTRA_READ_MORE)
        val padding = (48 * context.resources.displayMetrics.density).toInt()

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        // The title falls back to the stream name when no title is known.
        val title = detail?.title?.takeIf { it.isNotEmpty() } ?: detail?.streamName.orEmpty()
        content.addView(TextView(context).apply {
            text = title
            textSize = 24f
            gravity = Gravity.START
        })
        content.addView(TextView(context).apply {
            text = detail?.resolvedPlot?.takeIf { it.isNotEmpty() } ?: detail?.plot.orEmpty()
            textSize = 18f
            setPadding(0, padding / 2, 0, 0)
        })

        // Focusable, so the D-pad scrolls long plots.
        return ScrollView(context).apply {
            isFocusable = true
            setBackgroundColor(resources.getColor(R.color.dialog_common_bg_blur, null))
            addView(content)
        }
    }
}
