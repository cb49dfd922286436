/*
 * Restore listener for OnBoardingFragment: every status change shows a "restore failed" toast and
 * dismisses the fragment's progress dialog, while success does nothing.
 */
package app.listeners

import android.widget.Toast
import backup.RestoreDialog
import tv.solvinia.mol3.real3.R

class RestoreCallback(private val fragment: OnBoardingFragment) : RestoreDialog.RestoreListener {
    override fun onStatusChanged(status: RestoreDialog.RestoreStatus) {
        Toast.makeText(
            fragment.requireActivity(),
            fragment.getString(R.string.restore) + " " + fragment.getString(R.string.failed),
            Toast.LENGTH_SHORT
        ).show()
        fragment.progressDialog?.dismiss()
    }

    override fun onSuccess() {}
}
