/*
 * Builds an ExternalStream for a recording from the JSON info file stored with it.
 * getExternalByRecording reads that file through getRecordingInfo on the IO dispatcher. It builds
 * a description from the start time and the epgDesc text, then attaches a FlowAction that calls
 * createPlayback. createPlayback gets an option helper for the stream identifier and emits one
 * Playback, whose action resolves to the stream's URI string.
 */
package tv.solvinia.stream.repository.delegate.other

import android.icu.text.SimpleDateFormat
import androidx.annotation.Keep
import androidx.appcompat.app.StreamHelperFactory
import app.content.ContentType2
import app.filter.ExternalStream
import app.filter.ImageScale
import app.filter.Playback
import app.log.AppLog
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.nio.file.Files
import java.nio.file.Paths
import tv.solvinia.stream.model.Image

class ExternalSource(private val persistenceManager: StreamHelperFactory) {

    suspend fun getExternalByRecording(
        recordingContent: ContentType2.RecordingContent,
        rootPath: String,
        localPath: String,
        configuration: RecordingConfiguration
    ): ExternalStream {
        // The path joins rootPath and the extension. For example, "/rec/a" with the default
        // extension gives "/rec/a/_info.json".
        val info = getRecordingInfo("$rootPath/${configuration.infoExtension}")
        val description = buildString {
            // startTimeMs defaults to -1, so when the JSON is malformed or has no time, the date
            // line and its blank line are skipped.
            if (info.startTimeMs > 0) {
                append(configuration.dateFormat.format(info.startTimeMs))
                append("\n\n")
            }
            if (info.epgDesc.isNullOrBlank()) {
                append(configuration.defaultDescription)
            } else {
                append(info.epgDesc)
            }
        }
        val image = Image(uri = info.channelLogoUrl ?: "", orientation = ImageScale.CenterInside)
        val playback = ExternalStream(recordingContent, rootPath, localPath, image, description)
        // The lambda defers createPlayback, so the option helper is only created when the action
        // runs.
        playback.action = ExternalStream.Action.FlowAction {
            createPlayback(playback)
        }
        AppLog.d("** External(Recording) ${playback.name} created **")
        return playback
    }

    internal fun createPlayback(stream: ExternalStream): Flow<Playback> {
        val option = persistenceManager.createOptionHelper(stream.identifier)
        return flowOf(Playback(stream.identifier, name = stream.name, description = stream.description, image = stream.image, option = option).apply {
            action = Playback.PlaybackAction.ActionPlaybackToUri { flowOf(stream.uriString) }
            AppLog.d("** Playback $this created ** ")
        })
    }

    suspend fun getRecordingInfo(filePath: String): RecordingInfo = withContext(Dispatchers.IO) {
        // With malformed JSON, the result is a default RecordingInfo. use closes the reader in
        // every case.
        Files.newBufferedReader(Paths.get(filePath)).use { reader ->
            try {
                Gson().fromJson(reader, RecordingInfo::class.java)
            } catch (e: JsonSyntaxException) {
                RecordingInfo()
            } catch (e: JsonIOException) {
                RecordingInfo()
            }
        }
    }

    data class RecordingConfiguration(
        val dateFormat: SimpleDateFormat,
        val defaultDescription: String,
        val infoExtension: String = "_info.json"
    )

    @Keep
    data class RecordingInfo(
        val startTimeMs: Long = -1L,
        val channelLogoUrl: String? = null,
        val epgDesc: String? = ""
    )
}
