/*
 * Plays back recordings stored in folders on device or removable storage. attachContext registers
 * a storage listener and builds the date configuration that prepareRecording needs, so it must run
 * first; prepareRecording then turns the selected folder into an ExternalStream. loadSubtitles
 * parses the folder's playlist into tracks and records which storage folder holds it, so the
 * listener can report an ejection through onUnmounted. savePlaybackPosition writes the position
 * back into the same playlist, and onDestroy unregisters the listener.
 */
package app.factory

import android.content.Context
import android.icu.text.SimpleDateFormat
import android.os.storage.StorageManager
import android.util.Pair
import androidx.appcompat.app.StreamHelperFactory
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import app.codec.SubtitleSource
import app.content.ContentType2
import app.filter.ExternalStream
import app.filter.Playback
import app.logging.AppLog
import app.playback.ItemMapper
import app.screen.Logger2
import app.state.Phase
import app.stream.repository.StreamRepository
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo
import tv.solvinia.molprovider.module.config.UserAgent
import tv.solvinia.molprovider.util.TimeUtils
import tv.solvinia.mytvonline.exolib.metadata.M3UParser
import tv.solvinia.mytvonline.exolib.metadata.M3UUpdater
import tv.solvinia.stream.repository.delegate.other.ExternalSource
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

internal class RecordingSubtitleProvider(
    private val repository: StreamRepository,
    savedStateHandle: SavedStateHandle,
    internal val onUnmounted: (Boolean) -> Unit
    ) : RecordingPolicy() {
    /**
     * Set in attachContext and cleared in onDestroy, so the listener is unregistered from the same
     * manager it was registered with.
     */
    private var storageManager: StorageManager? = null
    /**
     * Built in attachContext; prepareRecording throws while it is still null.
     */
    private var config: ExternalSource.RecordingConfiguration? = null
    private val storageListener = RecordingStorageListener(this)
    /**
     * loadSubtitles writes this and the storage listener reads it. While it is empty, the listener
     * ignores ejection events.
     */
    internal var folderName: String = ""

    init {
        AppLog.d("initialized")
    }


    override fun loadSubtitles(
        sourcePair: Pair<Playback, String>,
        onLoaded: (List<SubtitleSource>) -> Unit,
        onError: () -> Unit
    ) {
        val folder = File(sourcePair.second)

        if (!folder.exists() || !folder.isDirectory) {
            Logger2.logError2(
                "RecordingPlaybackPolicy",
                "Recording start failed. " +
                        "cause by this recording channel folder does not exist"
            )
            onError()
            return
        }

        var `is`: InputStream? = null
        try {
            val name = folder.path.split(File.separator).last()
            // The playlist is named after its own folder, e.g. folder /a/b/c/rec1 gives
            // /a/b/c/rec1/rec1.m3u8.
            val file = File(folder.path + File.separator + name + ".m3u8")
            `is` = FileInputStream(file.path)
            val parser = M3UParser(folder.path + File.separator)
            val playlist = parser.parseFile(`is`)
            val tracks = playlist.playlistItems.stream().map(ItemMapper(1))
                .toList().map { it as SubtitleSource }
            // Takes the fourth element of the split path. Because of the leading separator the
            // first element is empty, so /mnt/media/usb/rec1 yields usb, which matches the last
            // segment of an ejecting volume path such as /mnt/media/usb.
            folderName = folder.path.split(File.separator)[3]
            onLoaded(tracks)
        } catch (ignore: FileNotFoundException) {
            onError()
        } catch (e: NumberFormatException) {
            onError()
        } finally {
            `is`?.close()
        }
    }

    /**
     * Unlike the live provider, recordings also allow the Paused and Aborted phases.
     */
    override val options: Set<Phase>
        get() = setOf(
            Phase.Paused,
            Phase.Stopped,
            Phase.Started,
            Phase.Preparing,
            Phase.Finished,
            Phase.Aborted
        )

    override val userAgent: String
        get() = UserAgent.USER_AGENT_DEFAULT.agent

    override suspend fun savePlaybackPosition(
        sourcePair: Playback,
        position: Long,
        totalPosition: Long,
        stopReason: Long
    ): Boolean {
        // The playback's stream id is taken as the recording's folder path.
        val folder = File(sourcePair.streamInfo.streamId)
        if(folder.exists().not() || folder.isDirectory.not()) {
            Logger2.logError2(
                "RecordingPlaybackPolicy",
                "Recording start failed. cause by this recording channel folder does not exist"
            )
            return false
        }
        try {
            val fileName = folder.path.split(File.separator).last()
            val updater = M3UUpdater(folder.path + File.separator + fileName + ".m3u8")
            // Stores position and stopReason as two playlist tags. The result of update becomes
            // the return value, and any IO failure returns false.
            updater.put("#EXT-PLAYBACK-POSITION", position.toString())
            updater.put("#EXT-PLAYBACK-TIME", stopReason.toString())
            return updater.update()
        } catch (ignore: FileNotFoundException) {
            ignore.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    override fun attachContext(activity: FragmentActivity) {
        val manager = activity.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        storageManager = manager
        manager.registerListener(storageListener)

        val locale = activity.resources.configuration.locales[0]
        // The pattern is the date pattern, then a spaced dash, then the time format, applied with
        // the first configured locale.
        val timeFormat = TimeUtils.getDateFormatBaseTimePattern(activity) + " - " + TimeUtils.getTimeFormat(activity)
        val dateFormat = SimpleDateFormat(timeFormat, locale)
        val noInformation = activity.getString(R.string.no_information)
        config = ExternalSource.RecordingConfiguration(dateFormat, noInformation)

    }

    override fun getSourceInfo(playback: Playback): SourceInfo = error("Recording DravaBex Not Supported")


    override suspend fun prepareRecording(savedStateHandle: SavedStateHandle): ExternalStream {

        val streamType = savedStateHandle.get<String>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")
            ?: throw IllegalArgumentException("stream type must not be null")
        val contentType = ContentType2.fromName(streamType)
        require(contentType == ContentType2.RecordingContent)

        val folder = savedStateHandle.get<File>("tv.solvinia.intent.extra.EXTRA_SELECTED_RECORDING_FOLDER")
            ?: throw IllegalArgumentException("file must not be null")
        val config = config
            ?: throw IllegalArgumentException("configuration must not be null")
        val externalSource = ExternalSource(repository.holder.value)
        return externalSource.getExternalByRecording(
            ContentType2.RecordingContent,
            rootPath = folder.path,
            localPath = folder.name,
            configuration = config
        )
    }

    override fun onDestroy() {
        // Unregistering keeps ejection callbacks from reaching onUnmounted after the provider is
        // gone.
        storageManager?.unregisterListener(storageListener)
        storageManager = null
    }
}
