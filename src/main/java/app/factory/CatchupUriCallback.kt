/*
 * Redirect callback that wraps a resolved stream into a single SubtitleSource for onResolved,
 * falling back to the request URI when no real URI is given, and calls onCancelFallback on
 * failure.
 */
package app.factory

import android.net.Uri
import android.text.TextUtils
import app.codec.SubtitleSource
import com.google.android.exoplayer2.C
import app.player2.StreamRedirector
import app.vod.PlaybackErrorHandler
import app.vod.TrackSelectionCallback

class CatchupUriCallback(
    private val onCancelFallback: () -> Unit,
    private val onResolved: (List<SubtitleSource>) -> Unit
) : StreamRedirector.RedirectCallback {
    override fun onSuccess(requestUri: String, realUri: String) {
        val requestUri = requestUri?.let {
            // An empty URI string throws IllegalArgumentException instead of being parsed.
            require(!TextUtils.isEmpty(it)) { "uriString must not be empty" }
            Uri.parse(it)
        }
        val realUri = realUri?.let {
            require(!TextUtils.isEmpty(it)) { "uriString must not be empty" }
            Uri.parse(it)
        } ?: requestUri
        requireNotNull(requestUri) { "uri must not be null" }
        // The third argument is null and the time is C.TIME_UNSET.
        val subtitle = SubtitleSource(requestUri, realUri, null, C.TIME_UNSET)
        onResolved(listOf(subtitle))
    }

    override fun onFailure() {
        onCancelFallback()
    }
}
