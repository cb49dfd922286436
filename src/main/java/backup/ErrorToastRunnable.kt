/*
 * Shows a short error toast on the backup screen and then hides its settings toolbar, with msgType
 * choosing the message. It is a Runnable so that callers can post it with runOnUiThread, as
 * AuthResultHandler does. Types 1, 3 and 4 show the no-backup-file message. Types 0, 2, 5 and 6,
 * and every other value, show the Drive permission error.
 */
package backup

import android.widget.Toast
import tv.solvinia.mol3.real3.R

class ErrorToastRunnable(
    private val fragment: BackupRestoreOptionsFragment,
    private val msgType: Int
) : Runnable {

    override fun run() {
        when (msgType) {
            0 -> {
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.google_drive_error_permission), Toast.LENGTH_SHORT).show()
                fragment.hideSettingsToolbar()
            }
            1 -> {
                // The no-backup-file branches take the activity as context, while the permission
                // branches use requireContext. Both throw if the fragment is detached when the
                // runnable runs.
                Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.no_backup_file), Toast.LENGTH_SHORT).show()
                fragment.hideSettingsToolbar()
            }
            2 -> {
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.google_drive_error_permission), Toast.LENGTH_SHORT).show()
                fragment.hideSettingsToolbar()
            }
            3 -> {
                Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.no_backup_file), Toast.LENGTH_SHORT).show()
                fragment.hideSettingsToolbar()
            }
            4 -> {
                Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.no_backup_file), Toast.LENGTH_SHORT).show()
                fragment.hideSettingsToolbar()
            }
            5 -> {
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.google_drive_error_permission), Toast.LENGTH_SHORT).show()
                fragment.hideSettingsToolbar()
            }
            6 -> {
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.google_drive_error_permission), Toast.LENGTH_SHORT).show()
                fragment.hideSettingsToolbar()
            }
            else -> {
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.google_drive_error_permission), Toast.LENGTH_SHORT).show()
                fragment.hideSettingsToolbar()
            }
        }
    }
}
