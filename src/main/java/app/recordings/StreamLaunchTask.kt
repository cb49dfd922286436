/*
 * Deferred task that opens a recording folder in StreamActivity, passing the history entry only
 * when useHistory is set and forwarding autoStart.
 */
package app.recordings

import java.io.File
import tv.solvinia.mol3.rec.model.RecordingsContentData
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.stream.model.History

class StreamLaunchTask(
	private val fragment: RecordingsContentFragment,
	private val data: RecordingsContentData,
	private val useHistory: Boolean,
	private val history: History?,
	private val autoStart: Boolean
) : Runnable {

	override fun run() {
		// Throws if the fragment has detached before this runs.
		val context = fragment.requireContext()
		StreamActivity.launcher.launchRecording(context,
				File(data.filePath), if (useHistory) history else null, autoStart)
	}
}
