/*
 * Builds catchup playback for one programme and its queue, all read from saved state when the
 * object is constructed. observeSources turns the current selectedEpg into a Catchup and returns
 * the Playback flow supplied by its action. loadSubtitles resolves stream URIs through a
 * redirector whose handler is set by attachContext and cleared by onDestroy. handleError may
 * reload the channel's EPG once per channel, through a loader registered on the EPG cache. When
 * the reloaded list has a programme with the same effective start, handleError replaces
 * selectedEpg and mediaQueue and invokes the launcher callback, so sources built later use the new
 * programme.
 */
package app.factory

import android.os.Looper
import android.os.Parcelable
import android.util.Pair
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import app.channel.state.ChannelMappings
import app.channel.state.ServerWrapper
import app.codec.SubtitleSource
import app.filter.Catchup
import app.filter.Playback
import app.player2.StreamRedirector
import app.screen.Logger2
import app.state.Outcome
import app.state.Phase
import app.stream.repository.StreamRepository
import app.vod.PlaybackErrorHandler
import app.vod.TrackSelectionCallback
import catchup.CatchupSource
import catchup.PlaybackBuilder
import catchup.options.CatchupSource as CatchupRequest
import epg.ChEpgManager
import epg.EpgCollector
import epg.EpgFetchCallback
import epg2.EpgCache
import epgmode.EpgMode
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import logging.AppLog
import protocol.StreamProtocol
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo
import tv.solvinia.mol3.vod.ui.playback.PlaybackPolicyLauncher
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.stream.exception.StreamException

class CatchupPlaybackPolicy(
    private val repository: StreamRepository,
    private val savedStateHandle: SavedStateHandle,
    launcher: PlaybackPolicyLauncher,
) : SubtitleProvider {
    /**
     * The launcher is kept only as a no-argument callback, and handleError invokes it after it has
     * swapped selectedEpg and mediaQueue.
     */
    private val onEpgUpdated: () -> Unit = launcher

    /**
     * The redirector used by loadSubtitles. Its handler field is installed by attachContext and
     * removed by onDestroy.
     */
    private val uiHandler = StreamRedirector()
    /**
     * Holds the channel whose EPG reload has already started. handleError sets it and refuses a
     * second reload for the same channel, and nothing here resets it.
     */
    private var attemptedUid: Channel.Uid? = null
    /**
     * The programme being played. It is read by observeSources and userAgent, and handleError may
     * replace it with a reloaded entry.
     */
    private var selectedEpg: Epg
    private val channelLogoUrl: String
    private val channelName: String
    /**
     * Passed to the catchup as its playback sources. After a successful reload it becomes the
     * whole reloaded list.
     */
    private var mediaQueue: List<Epg>
    /**
     * Chooses RefreshEpgLoader over SimpleEpgLoader in handleError, and is passed to
     * buildCatchupItem as isRefreshEpg.
     */
    private val persistent: Boolean

    init {
        AppLog.instance.log("initialized")
        // The selected programme, the queue and the persistence flag are required, and a missing
        // one throws IllegalArgumentException from the constructor. Logo and name default instead.
        selectedEpg = savedStateHandle.get<Epg>("tv.solvinia.intent.extra.EXTRA_SELECTED_EPG")
            ?: throw IllegalArgumentException("")
        channelLogoUrl = savedStateHandle.get<String>("tv.solvinia.intent.extra.EXTRA_EPG_CHANNEL_LOGO_URL") ?: ""
        channelName = savedStateHandle.get<String>("tv.solvinia.intent.extra.EXTRA_EPG_CHANNEL_NAME") ?: ""
        // The queue is stored as a Parcelable array, and each element is cast to Epg, so a non-Epg
        // element throws ClassCastException.
        mediaQueue = savedStateHandle.get<Array<Parcelable>>("tv.solvinia.intent.extra.EXTRA_EPG_MEDIA_QUEUE")
            ?.map { it as Epg }
            ?.toList()
            ?: throw IllegalArgumentException("")
        persistent = savedStateHandle.get<Boolean>("tv.solvinia.intent.extra.EXTRA_EPG_PERSISTENCE")
            ?: throw IllegalArgumentException("")
    }

    /**
     * The handle argument is not read. Each call rebuilds the Catchup from the current fields, so
     * a call made after a successful handleError plays the updated programme.
     */
    override suspend fun observeSources(handle: SavedStateHandle): Flow<Playback> {
        val catchup = buildCatchupItem(selectedEpg, mediaQueue, persistent)
        val action = catchup.action

        // toCatchup always attaches a CatchupFlowAction, and its provider yields the Playback
        // flow.
        if (action is Catchup.CatchupAction.CatchupFlowAction) {
            return action.flowProvider.invoke()
        } else {
            throw IllegalArgumentException("this Episode action does not supported")
        }
    }

    override fun loadSubtitles(
        pair: Pair<Playback, String>,
        onSuccess: (List<SubtitleSource>) -> Unit,
        onCancel: () -> Unit
    ) {
        // Only the string half of the pair is used. The redirector resolves it, and the report
        // callback either passes a single SubtitleSource to onSuccess or calls onCancel.
        val requestUri = pair.second
        val uriCallback = CatchupUriReportCallback(this, onSuccess, onCancel)
        uiHandler.redirect(requestUri, uriCallback)
    }

    override fun getSourceTypes(): Set<Outcome> {
        return setOf(
            Outcome.Idle,
            Outcome.Loading,
            Outcome.Empty,
            Outcome.Failure,
            Outcome.Success,
            Outcome.Cancelled
        )
    }

    override fun isSeekable(): Boolean {
        return false
    }

    override fun isPausable(): Boolean {
        return false
    }

    override fun isLive(): Boolean {
        return true
    }

    /**
     * Nothing is stored for catchup, and the result is false for every call.
     */
    override suspend fun savePlaybackPosition(
        playback: Playback,
        durationMs: Long,
        positionMs: Long,
        epochMs: Long
    ): Boolean {
        return false
    }

    override val options: Set<Phase>
        get() = setOf(
            Phase.Stopped,
            Phase.Started,
            Phase.Preparing,
            Phase.Finished,
            Phase.Aborted
        )

    override val userAgent: String
        get() {
            // Builds a Catchup for the current programme with an empty queue only to read its
            // streamInfo. It is rebuilt on every read, so it follows changes to selectedEpg.
            val catchup = buildCatchupItem(selectedEpg, emptyList(), true)
            return repository.getPlayUserAgent(catchup.streamInfo)
        }

    override fun attachContext(activity: FragmentActivity) {
        // The activity is not used. The handler is bound to the main looper, so the messages it
        // handles run on the main thread.
        uiHandler.handler = StreamRedirector.RedirectHandler(Looper.getMainLooper())
    }

    override fun onDestroy() {
        val handler = uiHandler.handler
        if (handler != null) {
            // All pending callbacks and messages are removed before the handler is detached, so
            // nothing still queued is handled after destroy.
            handler.removeCallbacksAndMessages(null)
            uiHandler.handler = null
        }
    }

    override fun isOnlineAvailable(): Boolean {
        return true
    }

    override fun createTrack(
        dirPath: String,
        filePath: String,
        language: String
    ): SubtitleSource? {
        return null
    }

    /**
     * Returns true only when all of these hold: the server entity has useSimpleEpg equal to 1,
     * this channel has not been retried, the error is a CatchupEpgIdException, and the reloaded
     * EPG holds an entry with the same effective start. Every other path leaves the state
     * unchanged and returns false.
     */
    override suspend fun handleError(e: Throwable): Boolean {
        val serverAddListeners = ServerWrapper.serverAddListeners
        val serverId = selectedEpg.channelUid.serverId
        val dbRootPath = MolProvider.dbRootPath
        // A missing server entity gives null, which falls into NORMAL mode and so ends in false.
        val useSimpleEpg =
            MolProvider.getServerPlaylistStore().getServerEntity(serverId)?.useSimpleEpg
        val mode = if (useSimpleEpg == 1) {
            EpgMode.SIMPLE_ONLY
        } else {
            EpgMode.NORMAL
        }

        if (!mode.isSimpleOnly()) {
            Logger2.logInfo(TAG, "** onErrorOccurred. but retry policy only supported on simple epg mode **")
            return false
        }

        if (attemptedUid != null && attemptedUid == selectedEpg.channelUid) {
            Logger2.logInfo(TAG, "** onErrorOccurred. but this epg already attempt **")
            return false
        }

        val cache = EpgCache.cache

        if (e !is StreamException.CatchupEpgIdException) {
            return false
        } else {
            // Reload the channel's EPG and take the first result delivered by the loader
            val epgs = callbackFlow<List<Epg>> {
                // The channel is marked as soon as collection starts, so a reload that finds no
                // match still blocks any later retry for this channel.
                attemptedUid = selectedEpg.channelUid
                cache.reset()

                // The loader's callback feeds the flow. RefreshEpgLoader reports once every
                // pending day request has been answered, while SimpleEpgLoader reports whatever
                // its collector assembles.
                val listener = if (persistent) {
                    RefreshEpgLoader(selectedEpg, cache) {
                        trySend(it)
                    }
                } else {
                    SimpleEpgLoader(selectedEpg, cache) {
                        trySend(it)
                    }
                }

                cache.addListener(listener)
                // requests[0] is read below, so an empty request list throws
                // IndexOutOfBoundsException.
                val requests = listener.loadEpgs()

                // Start tracking the requested data from a clean state
                val epgCollector = listener.epgState.value
                // The collector is reset to the requested days: its list is cleared, its date is
                // set to the first request's date and its pending list holds every request.
                // RefreshEpgLoader then removes the pending entries one by one as they complete.
                epgCollector.epgs.clear()
                epgCollector.date = requests[0].date
                epgCollector.pending = requests

                // The flow stays open until first() receives a list and cancels the collection,
                // and at that point the listener is unregistered.
                awaitClose {
                    cache.removeListener(listener)
                }
            }.first()

            // Programmes are matched by effective start time. For example, a selected base of 1000
            // with offset 200 (1200) matches a reloaded base of 1100 with offset 100.
            val updateEpg = epgs.firstOrNull {
                it.baseStartTime + it.offsetMs == selectedEpg.baseStartTime + selectedEpg.offsetMs
            }

            Logger2.logInfo(
                TAG, "** new epg updated " +
                        "prev: $selectedEpg / new: $updateEpg **"
            )

            if (updateEpg != null) {
                selectedEpg = updateEpg
                mediaQueue = epgs
                onEpgUpdated.invoke()
            }
            return updateEpg != null
        }
    }

    override fun getSourceInfo(playback: Playback): SourceInfo {
        throw IllegalStateException("Catchup DravaBex Not Supported")
    }


    /**
     * Converts the programme and its queue into catchup requests and wires them to the
     * repository's Stalker source. isRefreshEpg reaches toCatchup as its isSimpleEpg argument:
     * observeSources passes persistent, and userAgent passes true.
     */
    private fun buildCatchupItem(
        epg: Epg,
        queue: List<Epg>,
        isRefreshEpg: Boolean,
    ): Catchup {
        val catchupEpg = epg.toCatchupRequest()
        val playbackEpgs = queue.map { it.toCatchupRequest() }

        // Any protocol other than Stalker throws IllegalArgumentException before the repository's
        // Stalker source is read.
        require(catchupEpg.protocol == StreamProtocol.Stalker) { "catchup protocol must be Stalker" }
        val stalkerSource = repository.stalkerSource

        val source = CatchupSource(
            datePattern = stalkerSource.datePattern,
            api = stalkerSource.request,
            manager = stalkerSource.providerMgr,
            callback = stalkerSource.providerListener,
            epgDatabase = stalkerSource.epgDatabase
        )

        return catchupEpg.toCatchup(source, playbackEpgs, isRefreshEpg).also {
            AppLog.instance.log("** Catchup ${it.name} created **")
        }
    }

    /**
     * Copies the request fields, so groupId becomes categoryId and channelId becomes streamId. The
     * action is attached afterwards because PlaybackBuilder needs the new Catchup instance itself,
     * along with the queue and the flag.
     */
    private fun catchup.options.CatchupSource.toCatchup(
        source: CatchupSource,
        playbackSources: List<catchup.options.CatchupSource>,
        isSimpleEpg: Boolean
    ): Catchup = Catchup(
        protocol = protocol,
        serverId = serverId,
        categoryId = groupId,
        streamId = channelId,
        streamType = streamType,
        catchupId = catchupId,
        name = name,
        logoUrl = logoUrl,
        channelName = channelName,
        startTimeMs = startTimeMs,
        endTimeMs = endTimeMs,
        description = description
    ).also {
        it.action = Catchup.CatchupAction.CatchupFlowAction(
            PlaybackBuilder(source, it, playbackSources, isSimpleEpg)
        )
    }

    /**
     * Start and end are shifted by offsetMs. For example, a base start of 3,600,000 with an offset
     * of -600,000 gives 3,000,000. Logo and channel name come from the policy, not from the Epg.
     */
    private fun Epg.toCatchupRequest() = CatchupRequest(
        serverId = channelUid.serverId,
        groupId = channelUid.groupId,
        channelId = channelUid.channelId.toInt(),
        catchupId = catchupId,
        name = name,
        logoUrl = this@CatchupPlaybackPolicy.channelLogoUrl,
        description = description,
        startTimeMs = baseStartTime + offsetMs,
        endTimeMs = baseEndTime + offsetMs,
        channelName = this@CatchupPlaybackPolicy.channelName
    )

    /**
     * Base for the cache listeners used by handleError. Each loader requests days for the
     * payload's channel and reports a finished list through onLoaded.
     */
    abstract class EpgLoader(
        val payload: Epg,
        val channelEpgManager: ChEpgManager,
        val onLoaded: (List<Epg>) -> Unit,
    ) : EpgFetchCallback {
        // The collector is created on first access from EpgCollectorFlagSupplier, which is given
        // this loader, and that same instance is reused after that.
        val epgState = lazy(EpgCollectorFlagSupplier(this))

        abstract fun isSimpleEpg() : Boolean

        abstract fun loadEpgs(): ArrayList<ChEpgManager.ReqDataSimple>
    }

    class SimpleEpgLoader(
        payload: Epg,
        channelEpgManager: ChEpgManager,
        onLoaded: (List<Epg>) -> Unit,
    ) : EpgLoader(payload, channelEpgManager, onLoaded) {
        override fun isSimpleEpg() = true

        /**
         * Keeps only the ReqDataSimple results, copied into an ArrayList so the collector's
         * pending list can be changed in place.
         */
        override fun loadEpgs(): ArrayList<ChEpgManager.ReqDataSimple> {
            return ArrayList(channelEpgManager.getSimpleEpg(
                payload.channelUid,
                payload.baseStartTime,
                payload.offsetMs,
                true, true
            ).filterIsInstance<ChEpgManager.ReqDataSimple>())
        }

        override fun onEpgUpdated(
            uid: Channel.Uid?,
            requestedDate: String,
            list: ArrayList<Epg>?
        ) {
            // A null uid is ignored. When collectDay yields a list, that list goes to onLoaded.
            epgState.value.collectDay(uid ?: return, requestedDate, list)?.let {
                onLoaded(it)
            }
        }
    }

    class RefreshEpgLoader(
        payload: Epg,
        channelEpgManager: ChEpgManager,
        onLoaded: (List<Epg>) -> Unit,
    ) : EpgLoader(payload, channelEpgManager, onLoaded) {
        override fun isSimpleEpg() = false

        override fun loadEpgs(): ArrayList<ChEpgManager.ReqDataSimple> {
            // The same request as SimpleEpgLoader, except that the final flag is false.
            return ArrayList(channelEpgManager.getSimpleEpg(
                payload.channelUid,
                payload.baseStartTime,
                payload.offsetMs,
                true, false
            ).filterIsInstance<ChEpgManager.ReqDataSimple>())
        }

        /**
         * Removes the pending request that matches this uid and date. When none remain, pending is
         * set to null and the channel's EPG is reported once. If pending is already null, nothing
         * is reported. For example, with two pending days the first call leaves one and the second
         * call reports.
         */
        override fun onChannelUpdated(uid: Channel.Uid?, requestedDate: String) {
            val epgCollector = epgState.value
            val pendingRequests = epgCollector.pending
            val isComplete: Boolean
            if (pendingRequests != null) {
                pendingRequests.removeIf { it.uid == uid && it.date == requestedDate }
                isComplete = pendingRequests.isEmpty()
                if (isComplete) {
                    epgCollector.pending = null
                }
            } else {
                isComplete = false
            }

            if (isComplete) {
                val now = System.currentTimeMillis()
                val wrapperEpg = ChannelMappings.instance

                onLoaded(
                    wrapperEpg.getEpgsByUid(uid, false, false).filter {
                        val startTime = it.baseStartTime + it.offsetMs
                        val endTime = it.baseEndTime + it.offsetMs

                        // Keeps only finished programmes with a positive length. With now at 3000,
                        // a programme from 1000 to 2000 is kept, one ending at 5000 is dropped,
                        // and one whose start equals its end is dropped.
                        startTime < endTime &&
                                endTime < now
                    }
                )
            }
        }
    }

    companion object {
        const val TAG = "CatchupPlaybackPolicy"
    }
}
