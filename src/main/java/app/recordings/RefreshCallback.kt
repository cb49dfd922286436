/*
 * Reloads the fragment activity's recordings data whenever a RecordingsManager operation
 * completes.
 */
package app.recordings

import recording.RecordingsManager
import tv.solvinia.mol3.rec.RecordingsBrowseActivity

class RefreshCallback(private val fragment: RecordingsContentFragment) : RecordingsManager.Callback {
	override fun onComplete() {
		(fragment.requireActivity() as RecordingsBrowseActivity).loadRecordingsData()
	}
}
