/*
 * A dialog fragment that shows the help layout over a blur colour, with a title bar whose button
 * clicks go to a ClickDispatcher.
 */
package app.dialog3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R
import app.ui.click2.ClickDispatcher

class HelpDialog : BaseBlurDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_help, container, false)

        // The background colour is read with a null theme, so it comes from the resource as
        // defined rather than from the current theme.
        view.setBackgroundColor(
            resources.getColor(R.color.dialog_common_bg_blur, null)
        )

        view.findViewById<CommonTitleView>(R.id.title_container_dialog_help)
            .apply {
                // The click handler is attached before the title is set; the dispatcher receives
                // this dialog and the value 3.
                setOnButtonClickListener(ClickDispatcher(this@HelpDialog, 3))
            }
            .setTitle(getString(R.string.epg_mode))

        return view
    }
}
