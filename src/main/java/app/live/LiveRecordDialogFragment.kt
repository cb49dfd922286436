/*
 * Builds the recording dialog's view in code: a vertical, centred column with a title and one text
 * row naming the channel that LiveManager's recording controller currently records. The row is the
 * only focusable view and takes focus at once, so the first key press acts on it.
 */
package app.live

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.dialog3.BaseBlurDialogFragment
import app.live3.LiveManager
import tv.solvinia.mol3.real3.R

/**
 * Shown while a recording runs: it names the channel being recorded, and a click on that row
 * (clickListener) goes to the channel.
 */
class LiveRecordDialogFragment : BaseBlurDialogFragment() {

    /**
     * Read only when the view is built, so set it before the dialog is shown; a later change does
     * not reach the row.
     */
    var clickListener: View.OnClickListener? = null

    /** The row of the recording channel, once the view exists. */
    var recordChannelLayout: View? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER

        val title = TextView(context)
        title.setText(R.string.now_recording)
        root.addView(title)

        val channel = LiveManager.getRecController().getCurrentChannel()
        val row = TextView(context)
        // With no current channel the row shows empty text.
        row.text = channel?.name ?: ""
        row.isFocusable = true
        row.isClickable = true
        row.setOnClickListener(clickListener)
        root.addView(row)
        recordChannelLayout = row
        row.requestFocus()
        return root
    }

    override fun onDestroyView() {
        // Cleared so the field does not keep the destroyed view.
        recordChannelLayout = null
        super.onDestroyView()
    }
}
