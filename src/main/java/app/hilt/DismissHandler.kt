package app.hilt

import android.content.DialogInterface
import android.view.KeyEvent
import androidx.navigation.fragment.NavHostFragment

/**
 * Closes the online subtitle dialog's pages. As the dialog's key listener (kind 1), BACK goes one
 * page back in the nav host, and on the first page tells the dialog's dismissListener2 and closes
 * the subtitle host, which ends the dialog. Invoked on a SubtitleHostFragment, it closes that host.
 */
class DismissHandler(
    private val navHost: NavHostFragment?,
    private val dialog: DravaBexDialogFragment,
    private val kind: Int,
) : DialogInterface.OnKeyListener, (SubtitleHostFragment) -> Unit {

    constructor(dialog: DravaBexDialogFragment) : this(null, dialog, 0)

    override fun onKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        val host = navHost
        if (kind != 1 || host == null || keyCode != KeyEvent.KEYCODE_BACK) return false
        // The press is consumed on DOWN and acted on at UP, once per press.
        if (event.action != KeyEvent.ACTION_UP) return true
        if (!host.navController.popBackStack()) {
            dialog.dismissListener2?.onDismiss()
            host.childFragmentManager.fragments
                .filterIsInstance<SubtitleHostFragment>()
                .forEach { invoke(it) }
        }
        return true
    }

    override fun invoke(fragment: SubtitleHostFragment) {
        fragment.closeHost()
    }
}
