package app.server

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialog2.KeyDismissListener
import app.dialog3.BaseBlurDialogFragment
import tv.solvinia.mol3.real3.R

/**
 * Both views are handed straight to the blur base class, and dialogWindow may be null. A dialog
 * the system recreates has neither view and blurs the activity's decor view.
 */
class InstallerHelpDialog : BaseBlurDialogFragment {
    constructor() : super()
    constructor(viewToAttachBlur: ViewGroup, dialogWindow: ViewGroup?) : super(viewToAttachBlur, dialogWindow)

    companion object {
        const val initialValue = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it applies when the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
        // The key listener is set before the view is created.
        keyListener = KeyDismissListener(this, 1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_installer_help, container)
    }

}
