/*
 * Handles clicks in MolmAdDialogFragment: kind 0 toggles the checkbox, and any other kind saves
 * the show preference, runs the close callback and dismisses.
 */
package app.di

import android.view.View

import app.prefs.Preferences

class DialogClickListener(
    private val dialog: MolmAdDialogFragment,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> dialog.checkBox.isChecked = !dialog.checkBox.isChecked
            else -> {
                // Saves the inverse of the checkbox, so a checked box stores false under the show
                // key.
                Preferences.setBooleanPref("new_mobile_dialog_show", !dialog.checkBox.isChecked)
                dialog.closeButtonOnClick()
                dialog.dismiss()
            }
        }
    }
}
