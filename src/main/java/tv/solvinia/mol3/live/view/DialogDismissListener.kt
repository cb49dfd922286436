/*
 * Clears the fragment's dialog2 reference when that dialog is dismissed.
 */
package tv.solvinia.mol3.live.view

import android.content.DialogInterface

class DialogDismissListener(private val owner: LiveFragmentTv) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        owner.dialog2 = null
    }
}
