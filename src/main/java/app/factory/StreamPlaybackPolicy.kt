/*
 * Supplies a player with stream sources, subtitle tracks, a user agent and history saving, all
 * driven by the selection stored in a SavedStateHandle. Both userAgent and observeSources check
 * the detail, episode and quality keys in that order, so the first key present decides.
 * attachContext must run before getSourceInfo or buildSubtitlePath, because it sets the lateinit
 * parent directory and gives the redirector a main-looper handler; onDestroy clears that handler.
 * Subtitle requests go through the redirector into SubtitleLoadCallback, and createTrack rebuilds
 * lastTrack around a downloaded file, so lastTrack must hold a value before createTrack is called.
 */
package app.factory

import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import android.util.Pair
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import app.codec.SubtitleSource
import app.content.ContentType2
import app.filter.Playback
import app.filter.PlaybackHistoryRecorder
import app.filter.StreamIdentifier
import app.log.AppLog
import app.player2.StreamRedirector
import app.quavebex.TvSeriesHistoryChannel
import app.quavebex.VodHistoryChannel
import app.prefs2.PrefBackup
import app.state.Outcome
import app.state.Phase
import app.stream.repository.StreamRepository
import app.vod.PlaybackErrorHandler
import app.vod.TrackSelectionCallback
import com.google.android.exoplayer2.C
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Quality

class StreamPlaybackPolicy(
    private val repository: StreamRepository,
    private val savedStateHandle: SavedStateHandle,
) : SubtitleProvider {

    /**
     * Created once in init and used by loadSubtitles; attachContext gives it a main-looper handler
     * and onDestroy removes it.
     */
    private val loader: StreamRedirector
    /**
     * Set from the activity's filesDir in attachContext; every path from buildSubtitlePath starts
     * with it.
     */
    private lateinit var dravaBexParentPath: String
    /**
     * The track that createTrack copies from and then replaces. It is public and null until
     * assigned, and createTrack's !! reads throw while it is null.
     */
    var lastTrack: SubtitleSource? = null

    init {
        AppLog.instance.log("initialized")
        loader = StreamRedirector()
    }

    /**
     * Puts File.separator only between arguments, never before the first or after the last. For
     * example, ("a", "b") gives "a/b" on Android, one argument comes back unchanged, and no
     * arguments give "".
     */
    fun joinPath(vararg paths: String): String {
        val path = StringBuilder()
        paths.indices.forEach { index ->
            path.append(paths[index])
            if (index < paths.size - 1) {
                path.append(File.separator)
            }
        }
        return path.toString()
    }

    /**
     * Matches only the end of the string and is case-sensitive, so "x.SRT" or a URI with a query
     * after the extension falls to the SubRip default; "sub.ssa" gives "text/x-ssa". An empty
     * string fails the require with IllegalArgumentException.
     */
    fun resolveMimeType(uri: String): String {
        require(!TextUtils.isEmpty(uri)) { "uri must not be empty" }
        return when {
            uri.endsWith(".vtt") || uri.endsWith(".webvtt") -> "text/vtt"
            uri.endsWith(".ttml") -> "application/ttml+xml"
            uri.endsWith(".srt") -> "application/x-subrip"
            uri.endsWith(".ass") || uri.endsWith(".ssa") -> "text/x-ssa"
            else -> "application/x-subrip"
        }
    }

    override fun getSourceTypes() = setOf(
        Outcome.Idle,
        Outcome.Loading,
        Outcome.Empty,
        Outcome.Failure,
        Outcome.Success,
        Outcome.Cancelled,
    )

    /**
     * dirPath and fileName are joined by plain concatenation, so dirPath must end in a separator,
     * as buildSubtitlePath's result does. When the file is missing, lastTrack is returned
     * unchanged. Otherwise the new track keeps the old original URI, its real URI (or the original
     * URI when that is null) and its duration as the start position, and it becomes lastTrack.
     */
    override fun createTrack(
        dirPath: String,
        fileName: String,
        language: String,
    ): SubtitleSource {
        val file = File(dirPath + fileName)
        if (!file.exists()) return lastTrack!!
        // Gives FORMAT_ID_SIDE_LOAD and "online-subtitle" joined by one File.separator.
        val subtitleId = joinPath(FORMAT_ID_SIDE_LOAD, "online-subtitle")
        val track = lastTrack!!
        val uri = track.originalUri
        val startPositionMs = track.duration
        // the downloaded subtitle file is attached to a rebuilt copy of the last track
        val subtitleInfo =
            SubtitleSource.SubtitleInfo(
                Uri.parse(Uri.encode(file.path)),
                subtitleId,
                resolveMimeType(file.path),
                language,
            )
        // Runs after subtitleInfo is built, so a null original URI throws IllegalArgumentException
        // before any track is created or stored.
        requireNotNull(uri) { "uri must not be null" }
        val createdTrack =
            SubtitleSource(uri, track.realUri ?: uri, subtitleInfo, startPositionMs).also {
                lastTrack = it
            }
        return createdTrack
    }

    override fun isSeekable() = true

    override fun isPausable() = true

    override fun loadSubtitles(
        argument: Pair<Playback, String>,
        callBack: (List<SubtitleSource>) -> Unit,
        errorHandler: () -> Unit,
    ) {
        // Only the string half of the pair goes to the redirector. The whole pair, this policy and
        // both lambdas are passed on to SubtitleLoadCallback, and nothing here calls callBack or
        // errorHandler directly.
        loader.redirect(
            argument.second,
            SubtitleLoadCallback(this, argument, callBack, errorHandler),
        )
    }

    /**
     * Returning false reports every throwable as not handled here.
     */
    override suspend fun handleError(throwable: Throwable): Boolean {
        return false
    }

    override fun isLive(): Boolean = false

    override val options: Set<Phase>
        get() = setOf(
            Phase.Paused,
            Phase.Stopped,
            Phase.Started,
            Phase.Resuming,
            Phase.Preparing,
            Phase.Finished,
            Phase.Aborted
        )

    /**
     * Recomputed on every read. The first of the three keys present supplies the StreamIdentifier.
     * A present key whose value or identifier is null throws NullPointerException, and when no key
     * is present the getter throws IllegalArgumentException.
     */
    override val userAgent: String
        get() {
            val playerIdentifier: StreamIdentifier =
                when {
                    savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL") -> {
                        val detail =
                            savedStateHandle.get<Detail>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")
                        detail?.identifier
                            ?: throw NullPointerException("this detail argument must not be null")
                    }

                    savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE") -> {
                        val episode =
                            savedStateHandle.get<Episode>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")
                        episode?.identifier
                            ?: throw NullPointerException("this episode argument must not be null")
                    }

                    savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY") -> {
                        val quality =
                            savedStateHandle.get<Quality>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY")
                        quality?.identifier
                            ?: throw NullPointerException("this quality argument must not be null")
                    }

                    else -> {
                        throw IllegalArgumentException("playback failed. cause by argument is empty") // error
                    }
                }
            // The repository maps the chosen identifier to the user-agent string.
            return repository.getPlayUserAgent(playerIdentifier)
        }

    /**
     * Returns true whenever recording completes; an exception from the recorder propagates
     * instead. MovieContent syncs the VOD history channel, EmptyContent2 syncs the series channel,
     * and any other stream type syncs neither.
     */
    override suspend fun savePlaybackPosition(
        sequence: Playback,
        savedPos: Long,
        duration: Long,
        savedTime: Long,
    ): Boolean {
        // The entry is recorded on the Default dispatcher, and the history channel is refreshed
        // only after that finishes.
        withContext(Dispatchers.Default) {
            PlaybackHistoryRecorder(sequence, savedPos, duration, savedTime).record()
        }
        when (sequence.streamInfo.streamType) {
            ContentType2.MovieContent -> VodHistoryChannel.sync(null)
            ContentType2.EmptyContent2 -> TvSeriesHistoryChannel.sync(null)
            else -> Unit
        }
        return true
    }

    override fun isOnlineAvailable() = true

    /**
     * Reads the handle passed in, not the one given to the constructor, but uses the same key
     * order as userAgent. Each branch narrows the stored action to one subtype. Any other subtype
     * throws IllegalArgumentException, and a null flow from the action throws
     * NullPointerException.
     */
    override suspend fun observeSources(savedStateHandle: SavedStateHandle): Flow<Playback> {
        return when {
            savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL") -> {
                val detail =
                    savedStateHandle.get<Detail>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")
                        ?: throw NullPointerException("this detail argument must not be null")
                // A deep-link primary action wins. Otherwise the secondary action must itself be a
                // deep link, or the call fails.
                val primaryAction = detail.primaryAction as? Detail.PrimaryAction.DeepLinkAction
                    ?: detail.secondaryAction.let { action ->
                        // fallback
                        action as? Detail.PrimaryAction.DeepLinkAction
                            ?: throw IllegalArgumentException("this detail action does not supported") // error
                    }
                val flow =
                    primaryAction.fetch() ?: throw NullPointerException("this detail argument must not be null") // error
                flow
            }

            savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE") -> {
                val episode =
                    savedStateHandle.get<Episode>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")
                        ?: throw NullPointerException("this episode argument must not be null") // error
                // Only an episode whose action is DetailsAction can produce a flow here.
                val episodeAction = episode.action as? Episode.Action.DetailsAction
                    ?: throw IllegalArgumentException("this Episode action does not supported") // error
                val flow =
                    episodeAction.details() ?: throw NullPointerException("this episode argument must not be null") // error
                flow
            }

            savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY") -> {
                val quality =
                    savedStateHandle.get<Quality>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_QUALITY")
                        ?: throw NullPointerException("this quality argument must not be null") // error
                // Only a QualityActionFlow action is accepted; its flowProvider result becomes the
                // returned flow.
                val qualityAction = quality.action as? Quality.QualityAction.QualityActionFlow
                    ?: throw IllegalArgumentException("this detail action does not supported") // error
                val flow =
                    qualityAction.flowProvider() ?: throw NullPointerException("this quality argument must not be null") // error
                flow
            }

            else -> {
                throw IllegalArgumentException("playback failed. cause by argument is empty") // error
            }
        }
    }

    /**
     * Must run before getSourceInfo, because dravaBexParentPath is lateinit and reading it
     * earlier throws.
     */
    override fun attachContext(context: FragmentActivity) {
        // Because the handler is bound to the main looper, messages posted through it are handled
        // on the main thread.
        loader.handler = StreamRedirector.RedirectHandler(Looper.getMainLooper())
        dravaBexParentPath = context.filesDir.path
    }

    /**
     * Builds SourceInfo from credentials stored in PrefBackup plus the playback's fields.
     * downloadDirPath comes from buildSubtitlePath, so it shares that method's need for
     * attachContext to have run first.
     */
    override fun getSourceInfo(sequence: Playback): SourceInfo {
        return SourceInfo(
            id = PrefBackup.Settings2.getDravaBexUserName(),
            password = PrefBackup.Settings2.getDravaBexPassword(),
            loginReason = 926,
            downloadDirPath = buildSubtitlePath(sequence),
            tmdbId = sequence.sequence,
            initialQuery = sequence.qualityId,
            seasonNumber = sequence.seasonNumber,
            episodeNumber = sequence.episodeNumber,
        )
    }

    /**
     * Example: parent "/data/files", serverId 3, MovieContent, categoryId 7, streamId 42, with
     * season and episode both -1, gives "/data/files/Subtitle/3/MovieContent/7/42/". Season 2 with
     * episode 5 adds "2/5/". The result always ends in a separator, which createTrack's
     * concatenation relies on.
     */
    fun buildSubtitlePath(sequence: Playback): String {
        return StringBuilder().apply {
            append(dravaBexParentPath)
            append(File.separator)
            append("Subtitle")
            append(File.separator)
            sequence.streamInfo.also {
                append(it.serverId)
                append(File.separator)
                append(it.streamType.name)
                append(File.separator)
                append(it.categoryId)
                append(File.separator)
                append(it.streamId)
                append(File.separator)
                // Season and episode are added only together; if either one is -1, neither is
                // appended.
                if (sequence.seasonNumber != -1 &&
                    sequence.episodeNumber != -1
                ) {
                    append(sequence.seasonNumber)
                    append(File.separator)
                    append(sequence.episodeNumber)
                    append(File.separator)
                }
            }
        }.toString()
    }

    /**
     * Drops pending callbacks and messages before detaching the handler. When the handler is
     * already null, nothing runs, so a second call does nothing.
     */
    override fun onDestroy() {
        loader.handler?.also {
            it.removeCallbacksAndMessages(null)
            loader.handler = null
        }
    }
}
