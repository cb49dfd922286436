/*
 * Runs a subtitle download screen: it reads the download request from saved state, creates the
 * download directory if needed, and decides whether a download should start. If a file whose name
 * starts with the built file name is already there, the pipeline stays Idle until the UI sends
 * Override with accept true. Otherwise the download starts at once. Results are wrapped as
 * DownloadMessage in a StateFlow that stays active only while collected.
 */
package tv.solvinia.mol3.vod.ui.dravabex.download

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.hilt.SubtitleSourceViewModel
import app.subtitle2.DownloadInternalCoroutine
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tv.solvinia.mol3.dravaBex.language.Attribute
import tv.solvinia.mol3.vod.ui.dravabex.model.DownloadSource
import tv.solvinia.onlinesubtitles.OSStatus
import tv.solvinia.onlinesubtitles.DravaBex
import tv.solvinia.onlinesubtitles.Subtitle

class DownloadViewModel(
    savedStateHandle: SavedStateHandle,
    val dravaBex: DravaBex,
) :  SubtitleSourceViewModel(savedStateHandle) {

    val downloadSource: DownloadSource

    init {
        // Without the extra, an empty Subtitle with Attribute.Empty is used.
        val source = savedStateHandle.get<DownloadSource>("tv.solvinia.intent.extra.EXTRA_DOWNLOAD_SOURCE") ?: DownloadSource(
            target = Subtitle(),
            attribute = Attribute.Empty,
        )
        downloadSource = source

        // Create every missing directory along the download path, world-accessible
        val paths = sourceInfo.downloadDirPath.split(File.separator)
        // mkdir creates one level only, so each growing prefix is checked in turn: "a/b" gives
        // "a/" and then "a/b/".
        val pathBuilder = StringBuilder()
        paths.forEach { path ->
            pathBuilder.append(path)
            pathBuilder.append(File.separator)
            val dir = File(pathBuilder.toString())
            if (!dir.exists()) {
                if (dir.mkdir()) {
                    // Passing false grants the permission to all users, not only the owner, and
                    // only for directories created here.
                    dir.setWritable(true, false)
                    dir.setReadable(true, false)
                    dir.setExecutable(true, false)
                }
            }
        }
    }

    private val actions = MutableSharedFlow<UiAction>()

    /**
     * The onStart seed lets combine emit before any UI action arrives; repeated equal actions are
     * dropped.
     */
    private val overrideActions = actions.filterIsInstance<UiAction.Override>()
        .distinctUntilChanged()
        .onStart { emit(UiAction.Override(false)) }

    /**
     * Computed once at construction and never rechecked. An empty name, or a null listing from
     * listFiles, counts as no file.
     */
    private val fileExists =  buildFileName().let { name ->
        name.isNotEmpty() && File(sourceInfo.downloadDirPath).listFiles()?.any {
            it.exists() && it.name.startsWith(name)
        } == true
    }
    private val fileExistsFlow = flowOf(fileExists)

    private val needStartDownload = combine(fileExistsFlow, overrideActions) { fileExists, overrideAction ->
        fileExists to overrideAction
    }.map {
        // Example: file present and accept false gives false (Idle); accept true, or no file,
        // gives true.
        it.second.accept || !it.first
    }

    /**
     * flatMapLatest cancels a running branch when a new decision arrives.
     */
    private val pipeline = needStartDownload.flatMapLatest { needStart ->
        if (needStart) {
            callbackFlow<DownloadState> {
                DownloadInternalCoroutine(this@DownloadViewModel, downloadSource).run(this)
            }
        } else {
            flowOf(DownloadState.Idle)
        }
    }

    /**
     * WhileSubscribed(0) stops upstream as soon as the last collector leaves, so a new collector
     * restarts from the Override(false) seed.
     */
    val state = pipeline
        .map { DownloadMessage.Download(it) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(0),
            initialValue = DownloadMessage.Empty,
        )

    /**
     * emit suspends, hence the launch; the trailing Unit makes this a (UiAction) -> Unit callback.
     */
    val uiActionListener = { uiAction: UiAction ->
        viewModelScope.launch {
            actions.emit(uiAction)
        }
        Unit
    }

    /**
     * Example: "Foo/Bar", season 1, episode 2 gives "Foo_Bar S1E2". A -1 in either number drops
     * the suffix.
     */
    fun buildFileName() : String {
        val name = StringBuilder(sourceInfo.initialQuery.replace("/","_"))
        if (sourceInfo.seasonNumber != -1 && sourceInfo.episodeNumber != -1) {
            name.append(" S")
                .append(sourceInfo.seasonNumber)
                .append("E")
                .append(sourceInfo.episodeNumber)
        }
        return name.toString()
    }

    sealed class DownloadState {
        object Idle : DownloadState()
        data class Succeed(val fileName: String): DownloadState()
        data class Failure(val status: OSStatus): DownloadState()
    }

    sealed class DownloadMessage {
        data class Download(val downloadState: DownloadState) : DownloadMessage()
        object Empty : DownloadMessage()
    }

    sealed class UiAction {
        // true will download force
        data class Override(
            val accept : Boolean = false,
        ) : UiAction()
    }
}
