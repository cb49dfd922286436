/*
 * Receives the redirect result for a stream and looks in the provider's subtitle folder for a file
 * that matches the playback's quality. It then hands the caller one SubtitleSource built from the
 * request URI, the resolved URI and any side-loaded subtitle. The built track is also stored as
 * the provider's lastTrack, and a redirect failure goes straight to onError.
 */
package app.factory

import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import app.codec.SubtitleSource
import app.filter.Playback
import app.player2.StreamRedirector
import com.google.android.exoplayer2.C
import java.io.File
import java.io.FileReader
import java.io.IOException

internal class SubtitleLoadCallback(
    private val provider: StreamPlaybackPolicy,
    private val sourcePair: Pair<Playback, String>,
    private val onLoaded: (List<SubtitleSource>) -> Unit,
    private val onError: () -> Unit
) : StreamRedirector.RedirectCallback {

    override fun onSuccess(
        requestUri: String,
        realUri: String
    ) {
        val folder = File(provider.buildSubtitlePath(sourcePair.first))

        var subtitle: File? = null
        if(folder.exists()) {
            val files = folder.listFiles()
            // Slashes in the quality id become underscores before file names are matched, e.g.
            // hd/720 matches a file whose name contains hd_720; the first match wins.
            val qualityId = sourcePair.first.qualityId.replace("/", "_")
            subtitle = files?.find { it.name.contains(qualityId) }
        }

        // Empty URIs throw here, inside the redirect callback, instead of reaching onError.
        if (TextUtils.isEmpty(requestUri)) {
            throw IllegalArgumentException("uriString must not be empty")
        }
        val uri = Uri.parse(requestUri)
        if (TextUtils.isEmpty(realUri)) {
            throw IllegalArgumentException("uriString must not be empty")
        }
        val parsedRealUri = Uri.parse(realUri)

        val subtitleInfo = if (subtitle != null && subtitle.exists()) {
            val id = provider.joinPath(FORMAT_ID_SIDE_LOAD, "online-subtitle")
            val fileUri = Uri.parse(Uri.encode(subtitle.path))
            val mimeType = provider.resolveMimeType(subtitle.path)
            // The language file name is appended directly to the subtitle path, so the file sits
            // inside the folder only when that path ends with a separator.
            val lanFile = provider.buildSubtitlePath(sourcePair.first) + "language"
            var reader: FileReader? = null
            // A missing or unreadable language file gives an empty language instead of failing the
            // track.
            val language = try {
                reader = FileReader(File(lanFile))
                reader.readText()
            } catch (e: IOException) {
                e.printStackTrace()
                ""
            } finally {
                try {
                    reader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }.trim()


            SubtitleSource.SubtitleInfo(
                fileUri,
                id,
                mimeType,
                language,
            )
        } else {
            null
        }

        if (uri == null) {
            throw IllegalArgumentException("uri must not be null")
        }
        val track = SubtitleSource(
            uri,
            parsedRealUri ?: uri,
            subtitleInfo,
            C.TIME_UNSET,
        ).also {
            provider.lastTrack = it
        }
        onLoaded(listOf(track))

    }

    override fun onFailure() {
        onError()
    }
}
