/*
 * Runs one of two UI actions on the fragment, chosen by mode. Mode 0 opens a non-cancelable
 * one-button error dialog. Any other mode hides the loading indicator and shows the video error.
 */
package app.zenlanex

import app.dialog3.OneButtonDialogFragment
import app.focus.CallbackDispatcher
import tv.solvinia.mol3.real3.R

class ZenlaNexActionRunnable(
    private val fragment: ZenlaNexBaseFragment,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val title = fragment.getString(R.string.timeshift_error)
                val confirm = fragment.getString(R.string.ok)
                val message = fragment.getString(R.string.can_not_play_this_video)
                val dialog = OneButtonDialogFragment(title, message, null, confirm, R.drawable.ic_round_border_error)
                // Because the dialog is not cancelable, it stays open until its button fires the
                // CallbackDispatcher with code 28.
                dialog.callback = CallbackDispatcher(fragment, 28)
                dialog.setCancelable(false)
                fragment.showOptionDialog(dialog, "OneButtonDialog")
            }

            1 -> {
                fragment.hideLoading()
                fragment.showVideoError()
            }

            else -> {
                fragment.hideLoading()
                fragment.showVideoError()
            }
        }
    }
}
