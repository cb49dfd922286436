package tv.solvinia.mol3.vod.ui.playback

import alarm.support.SleepTimerManager
import android.util.Pair
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.map
import app.aspect.AspectRatio
import app.audio.CodecFactory
import app.audio.PlaybackController
import app.codec.SubtitleSource
import app.codec.Track
import app.codec.TrackPreferences
import app.content.ContentType2
import app.factory.CatchupPlaybackPolicy
import app.factory.ExternalLiveSubtitleProvider
import app.factory.RecordingSubtitleProvider
import app.factory.StreamPlaybackPolicy
import app.factory.SubtitleProvider
import app.filter.Playback
import app.prefs.Preferences
import app.stream.repository.StreamRepository
import app.subtitle.StoredSubtitle
import app.vod.AddExternalSubtitleCollector
import app.vod.PlaybackStartupCoroutine
import app.vod.UiStateFactory
import com.google.android.exoplayer2.source.TrackGroupArray
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException

/**
 * State holder of the VOD player screen. The playback policy is chosen from the saved state's
 * stream type (movie and tv: stream, catchup, recording, live). The policy supplies the items to
 * play; each PlaybackWrapper emitted on playbackWrapperChannel is resolved to a URI and handed to
 * the controller (see PlaybackStartupCoroutine). The controller needs a context, so it is made in
 * attach(), which also starts that pipeline.
 */
class PlaybackViewModel(
    val savedStateHandle: SavedStateHandle,
    private val repository: StreamRepository,
    private val sleepTimerManager: SleepTimerManager,
) : ViewModel() {

    sealed class UiPlaybackState {
        object Idle : UiPlaybackState()
        object Playing : UiPlaybackState()
        object Paused : UiPlaybackState()
        object Ended : UiPlaybackState()
        data class Error(val exception: PlaybackControllerException) : UiPlaybackState()
    }

    /** Times in milliseconds. */
    data class UiPositionState(
        val duration: Long = 0L,
        val currentPosition: Long = 0L,
        val bufferedPosition: Long = 0L,
    )

    data class UiState(
        val playbackState: UiPlaybackState,
        val positionState: UiPositionState,
        val playingState: Boolean,
        val sleepState: Boolean,
        val payload: PlaybackWrapper?,
    )

    /**
     * One item to play. needToAsk holds the item back until the user chose whether to resume at
     * startTimeMs.
     */
    data class PlaybackWrapper(
        val playback: Playback,
        val startTimeMs: Long = 0L,
        val needToAsk: Boolean = false,
        val playWhenReady: Boolean = true,
    )

    sealed class FrameRateState {
        object None : FrameRateState()

        /** 0 or less: the display follows the source's own rate. */
        data class FrameRate(val frameRate: Float) : FrameRateState()
    }

    @get:JvmName("playbackPolicy")
    internal val playbackProvider: SubtitleProvider = createPolicy()

    internal fun getPlaybackProvider(): SubtitleProvider = playbackProvider

    @get:JvmName("controllerFlow")
    lateinit var controller: MutableStateFlow<PlaybackController>
        private set

    fun getController(): MutableStateFlow<PlaybackController> = controller

    val uiPlaybackState = MutableStateFlow<UiPlaybackState>(UiPlaybackState.Idle)
    private val uiPositionState = MutableStateFlow(UiPositionState())
    private val uiPlayingState = MutableStateFlow(false)
    private val uiSleepState = MutableStateFlow(isSleepReserved())

    val playbackWrapperChannel = MutableStateFlow(PlaybackWrapper(Playback.EMPTY))
    val playbackWrapperState: StateFlow<PlaybackWrapper> = playbackWrapperChannel
    /**
     * The queue: the media queue the policy's item carries (a series' episodes of its season), or
     * that item alone when it carries none.
     */
    val playbackWrapperFlow: Flow<PagingData<PlaybackWrapper>> =
        flow { emitAll(playbackProvider.observeSources(savedStateHandle)) }
            .flatMapLatest { playback ->
                playback.playbackFlow?.map { queue -> queue.map { PlaybackWrapper(it) } }
                    ?: flowOf(PagingData.from(listOf(PlaybackWrapper(playback))))
            }

    val uiState: StateFlow<UiState> = combine(
        uiPlaybackState,
        uiPositionState,
        uiPlayingState,
        uiSleepState,
        playbackWrapperChannel,
    ) { playbackState, positionState, playing, sleep, wrapper ->
        UiStateFactory()(playbackState, positionState, playing, sleep, wrapper)
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        UiState(UiPlaybackState.Idle, UiPositionState(), false, uiSleepState.value, null)
    )

    val uiFrameRateState = MutableStateFlow<FrameRateState>(FrameRateState.None)

    /**
     * The codec download prompt: the player reported audio it can't decode without the codec
     * package (AC-3 and the like), and the prompt is not turned off ("do not show again").
     */
    private val askCodecDownload = MutableSharedFlow<Unit>()
    val uiAskCodecDownload: SharedFlow<Unit> = askCodecDownload

    /** Pairs of (reason, track) told when a stored track choice was restored. */
    val sleepChannel = MutableSharedFlow<Pair<Int, Track>>()
    val sleepFlow: SharedFlow<Pair<Int, Track>> = sleepChannel

    var pendingAudioInfo: TrackPreferences? = null
    var pendingTrackInfo: TrackPreferences? = null
    var pendingSubtitleInfo: SubtitleSource.SubtitleInfo? = null

    private var positionJob: Job? = null
    private var historyJob: Job? = null

    private val sleepListener = object : SleepTimerManager.SleepListener {
        override fun onSleepStart() = onSleepChange()
        override fun onSleepCancel() = onSleepChange()
        override fun onSleepChange() {
            uiSleepState.value = isSleepReserved()
        }
    }

    private val controllerListener = object : PlaybackController.PlaybackListenerAdapter() {
        /** The controller names an audio codec the device lacks (its unsupported-audio filter). */
        override fun onMessage(str: String) {
            if (Preferences.getBooleanPref("pref_ask_codec_download", true)) {
                viewModelScope.launch { askCodecDownload.emit(Unit) }
            }
        }

        override fun onError(playbackControllerException: PlaybackControllerException) {
            stopPositionUpdate(true)
            stopHistoryUpdate(true)
            uiPlaybackState.value = UiPlaybackState.Error(playbackControllerException)
        }

        override fun onPlaybackRateChanged(rate: Double) {}

        override fun onPlayingChanged(isPlaying: Boolean) {
            uiPlayingState.value = isPlaying
            if (isPlaying) {
                uiPlaybackState.value = UiPlaybackState.Playing
                startPositionUpdate()
                startHistoryUpdate()
            } else if (uiPlaybackState.value == UiPlaybackState.Playing) {
                uiPlaybackState.value = UiPlaybackState.Paused
                updatePosition()
            }
        }

        override fun onPositionChanged(position: Long) {
            updatePosition()
        }

        override fun onReady() {
            val enabledKey = when (ContentType2.fromName(streamType())) {
                ContentType2.MovieContent -> "pref_settings_player_afr_vod_enabled"
                else -> "pref_settings_player_afr_series_enabled"
            }
            if (Preferences.getIntPref(0, enabledKey) == 1) {
                uiFrameRateState.value = FrameRateState.FrameRate(0f)
            }
        }

        /**
         * ExoPlayerController reports each player state change through this slot as (previous
         * state, new state) (its IndexValueConsumer).
         */
        override fun onSizeChanged(width: Int, height: Int) {
            // Player.STATE_ENDED
            if (height == 4) {
                stopPositionUpdate(true)
                stopHistoryUpdate(true)
                uiPlaybackState.value = UiPlaybackState.Ended
            }
        }

        override fun onStopped() {
            stopPositionUpdate(false)
        }

        /** The controller passes the current window index here when the tracks change. */
        override fun onStateChanged(state: Int) {}

        /**
         * The item's tracks are known: the audio and subtitle stored for it are chosen again, and
         * each one chosen is told on sleepChannel.
         */
        override fun onTracksChanged(trackGroups: TrackGroupArray) {
            if (trackGroups.length == 0) return
            val stored = listOf(451 to pendingTrackInfo, 452 to pendingAudioInfo)
            pendingTrackInfo = null
            pendingAudioInfo = null
            for ((trackType, option) in stored) {
                val track = restoreTrack(trackType, option ?: continue) ?: continue
                viewModelScope.launch { TrackRestoredEmitter(this@PlaybackViewModel, 927, track)(this) }
            }
        }
    }

    init {
        sleepTimerManager.sleepTimer.listeners.add(sleepListener)
    }

    private fun streamType(): String =
        savedStateHandle.get<String>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")
            ?: throw IllegalArgumentException("stream type must not be null")

    private fun createPolicy(): SubtitleProvider =
        when (ContentType2.fromName(streamType())) {
            ContentType2.CatchupContent ->
                CatchupPlaybackPolicy(repository, savedStateHandle, PlaybackPolicyLauncher(this))
            ContentType2.RecordingContent ->
                RecordingSubtitleProvider(repository, savedStateHandle, MediaMountStateHandler(this))
            ContentType2.LiveContent ->
                ExternalLiveSubtitleProvider(repository, savedStateHandle)
            else -> StreamPlaybackPolicy(repository, savedStateHandle)
        }

    private fun isSleepReserved(): Boolean =
        sleepTimerManager.sleepTimer.sleepEndTime > System.currentTimeMillis()

    /**
     * Makes the controller on the first call (ExoPlayer, with the policy's user agent), lets the
     * policy register with the activity, then loads the items and starts the playback pipeline.
     */
    fun attach(activity: FragmentActivity) {
        playbackProvider.attachContext(activity)
        if (::controller.isInitialized) return
        val created = CodecFactory().apply {
            context = activity.applicationContext
            mode = 926
            level = 326
            path = playbackProvider.userAgent
        }.create()
        created.addListener(controllerListener)
        created.setAspectRatio(AspectRatio.AspectRatioResolver.current())
        controller = MutableStateFlow(created)
        viewModelScope.launch {
            PlaybackStartupCoroutine(500, Ref.LongRef().apply { element = Long.MIN_VALUE + 1 }, this@PlaybackViewModel).run()
        }
        PlaybackPolicyLauncher(this).invoke()
    }

    /**
     * A stored track choice (see TrackPreferences) given to the player: the track with its id,
     * else one in its language; a stored "off" turns the type off. Null when none is found or the
     * player refused it.
     */
    private fun restoreTrack(trackType: Int, option: TrackPreferences): Track? {
        val c = controller.value
        val track = when {
            option.usage == 1924 -> Track.createOff(c.context.resources, trackType)
            option.id != "und" -> c.findTrackByFormat(trackType, option.id)
                ?: option.iso639.takeIf { it != "und" }?.let { c.findTrack(trackType, it) }
            else -> option.iso639.takeIf { it != "und" }?.let { c.findTrack(trackType, it) }
        } ?: return null
        return track.takeIf { c.selectTrack(it) }
    }

    /**
     * A track chosen in the player's options goes to the player; once taken, it is stored as the
     * playing item's audio or subtitle choice, which the item's next playback restores.
     */
    fun selectTrack(track: Track) {
        if (!controller.value.selectTrack(track)) return
        val playback = playbackWrapperChannel.value.playback
        val option = TrackPreferences.Builder().apply {
            id = track.formatId
            iso639 = track.iso639
            usage = track.usage
        }.build().uniqueId
        viewModelScope.launch {
            when (track.trackType) {
                451 -> playback.recordAudio(option)
                452 -> withContext(Dispatchers.Default) { playback.optionHelper?.setSubtitleOption(option) }
            }
        }
    }

    fun onWrapperChanged(wrapper: PlaybackWrapper) {
        viewModelScope.launch { PlayStateEmitter(this@PlaybackViewModel, wrapper).invoke(this) }
    }

    suspend fun addExternalSubtitle(subtitle: StoredSubtitle) {
        AddExternalSubtitleCollector(this, subtitle.source)()
    }

    private fun updatePosition() {
        val c = controller.value
        uiPositionState.value = UiPositionState(c.duration, c.position, c.bufferedPosition)
    }

    private fun startPositionUpdate() {
        if (positionJob?.isActive == true) return
        positionJob = viewModelScope.launch {
            while (isActive) {
                updatePosition()
                delay(1000L)
            }
        }
    }

    /** Stops the position polling; with save, the last position is shown once more. */
    fun stopPositionUpdate(save: Boolean) {
        positionJob?.cancel()
        positionJob = null
        if (save && ::controller.isInitialized) updatePosition()
    }

    private fun startHistoryUpdate() {
        if (historyJob?.isActive == true) return
        historyJob = viewModelScope.launch {
            while (isActive) {
                delay(HISTORY_INTERVAL_MS)
                savePosition()
            }
        }
    }

    /** Stops the periodic history saving; with save, the current position is saved once more. */
    fun stopHistoryUpdate(save: Boolean) {
        historyJob?.cancel()
        historyJob = null
        if (save && ::controller.isInitialized) {
            viewModelScope.launch { savePosition() }
        }
    }

    private suspend fun savePosition() {
        val playback = playbackWrapperChannel.value.playback
        if (playback === Playback.EMPTY) return
        val c = controller.value
        playbackProvider.savePlaybackPosition(playback, c.position, c.duration, 0L)
    }

    override fun onCleared() {
        sleepTimerManager.sleepTimer.listeners.remove(sleepListener)
        stopPositionUpdate(false)
        stopHistoryUpdate(false)
        if (::controller.isInitialized) {
            controller.value.removeListener(controllerListener)
            controller.value.release()
        }
        playbackProvider.onDestroy()
        super.onCleared()
    }

    companion object {
        private const val HISTORY_INTERVAL_MS = 10_000L

        /** Cleared when the next item is started automatically after the previous one ended. */
        @JvmStatic
        var autoNextTriggered = false

        /** Replaces the view model's controller, moving the listener and releasing the old one. */
        @JvmStatic
        fun swapController(viewModel: PlaybackViewModel, controller: PlaybackController) {
            val old = viewModel.controller.value
            old.removeListener(viewModel.controllerListener)
            old.release()
            controller.addListener(viewModel.controllerListener)
            viewModel.controller.value = controller
        }
    }
}
