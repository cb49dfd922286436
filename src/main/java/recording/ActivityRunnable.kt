/*
 * Runnable that makes RecordingsBrowseActivity either refresh its content or show a
 * storage-disconnected dialog.
 */
package recording

import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.rec.RecordingsBrowseActivity

class ActivityRunnable(private val activity: RecordingsBrowseActivity, private val kind: Int) : Runnable {

        override fun run() {
            // Only kind 0 refreshes; any other value, such as 1, shows the dialog.
            when(kind) {
                0 -> activity.refreshContentView()
                else -> activity.showMessageDialog(R.string.storage_disconnected)
            }
        }
}
