/*
 * Dismisses the fragment's active dialog for any choice. For choice 0, it opens StreamActivity in
 * live mode with the URI, user agent and current channel name. If the context is a
 * FragmentActivity and recording is in progress, the launch goes through the record-interrupt gate
 * instead of starting directly.
 */
package app.live

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.dialog3.OnOptionSelectedListener
import app.dialog3.RecordInterruptDialog
import app.live3.LiveManager
import tv.solvinia.mol3.live.view.LiveFragment
import tv.solvinia.mol3.vod.ui.StartActivityRunnable
import tv.solvinia.mol3.vod.ui.StreamActivity

class LiveStreamSelectListener(@JvmField val fragment: LiveFragment, @JvmField val uriString: String, @JvmField val userAgent: String) : OnOptionSelectedListener {
	override fun onSelected(typeIndex: Int) {
		val dialog = fragment.activeDialog
		if (dialog != null) {
			dialog.dismiss()
		}

		if (typeIndex == 0) {
			val channel = LiveManager.InstanceHolder.instance.liveInfo.channel
			// With no current channel the name is empty, so the name extra below is left out.
			val name = channel?.name ?: ""
			val windowContext = fragment.requireContext()
			val intentToStart = Intent(windowContext, StreamActivity::class.java)
			intentToStart.putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", "live")
			intentToStart.putExtra("tv.solvinia.intent.extra.EXTRA_SELECTED_URI_STRING", uriString)
			intentToStart.putExtra("tv.solvinia.intent.extra.EXTRA_SELECTED_URI_USER_AGENT", userAgent)
			if (!TextUtils.isEmpty(name)) {
				intentToStart.putExtra("tv.solvinia.intent.extra.EXTRA_SELECTED_URI_NAME", name)
			}

			// A direct start happens when the context is not a FragmentActivity or when nothing is
			// recording.
			if (windowContext !is FragmentActivity || !LiveManager.getRecController().isRecording()) {
				windowContext.startActivity(intentToStart)
			} else {
				RecordInterruptDialog.RecordInterruptGate.showIfNeeded(windowContext, 3, StartActivityRunnable(windowContext, intentToStart), null)
			}
		}
	}
}
