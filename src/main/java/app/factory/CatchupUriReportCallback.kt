/*
 * Resolves a redirect in the same way as CatchupUriCallback, but also increments a stored catchup
 * play counter on each success before it hands the single SubtitleSource to onSuccess.
 * CatchupPlaybackPolicy.loadSubtitles creates one of these for each request, and failures go
 * straight to onCancel.
 */
package app.factory

import android.net.Uri
import android.text.TextUtils
import app.codec.SubtitleSource
import com.google.android.exoplayer2.C
import app.player2.StreamRedirector
import app.prefs.Preferences
import app.vod.PlaybackErrorHandler
import app.vod.TrackSelectionCallback

class CatchupUriReportCallback(
    private val catchupPlaybackPolicy: CatchupPlaybackPolicy,
    private val onSuccess: (List<SubtitleSource>) -> Unit,
    private val onCancel: () -> Unit,
) : StreamRedirector.RedirectCallback {
    override fun onSuccess(requestUri: String, realUri: String) {
        val requestUri = requestUri?.let {
            require(!TextUtils.isEmpty(it)) { "uriString must not be empty" }
            Uri.parse(it)
        }
        val realUri = realUri?.let {
            require(!TextUtils.isEmpty(it)) { "uriString must not be empty" }
            Uri.parse(it)
        } ?: requestUri
        requireNotNull(requestUri) { "uri must not be null" }
        val subtitle = SubtitleSource(requestUri, realUri, null, C.TIME_UNSET)

        with(catchupPlaybackPolicy) {
            // The counter is read with a default of 0 and written back one higher, so the first
            // success stores 1. It is updated before onSuccess runs.
            Preferences.setIntPref(
                Preferences.getIntPref(0, "pref_report_catchup_play_count") + 1,
                "pref_report_catchup_play_count"
            )
        }

        onSuccess.invoke(listOf(subtitle))
    }

    override fun onFailure() {
        onCancel()
    }
}
