package player

import android.content.ComponentName
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.live.list.OptionListItem
import app.playback.ExoPlaybackImpl
import app.playback.ExoRecordImpl
import app.playback.ExoTrackUtil
import app.playback.PlaybackHooks
import app.playback.PlayerControl
import app.playback.TrackItem
import app.player2.TrackLabelProvider
import app.live3.LiveManager
import app.live3.ZapperEventDispatcher
import app.tracks.TrackManager
import app.screen.Logger2
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import gamecenter.TaskRunnable
import com.google.android.exoplayer2.util.MimeTypes
import tv.solvinia.formulerlib.ISolviniaService
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mytvonline.live.zapper.ChannelZapper
import tv.solvinia.mytvonline.exolib.util.RendererOffsetUtil
import android.os.storage.StorageManager
import app.playback.VolumeStateListener
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The live player: a [ChannelZapper] with its playback and recording controllers, the bound
 * player service, and the last channel and URL it zapped.
 */
class LivePlayer(val zapper: ChannelZapper) : PlayerControl, PlaybackHooks {

    /** Holds the player service while it is bound. */
    class ServiceBinding {
        var service: ISolviniaService? = null

        val connection: ServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                service = ISolviniaService.Stub.asInterface(binder)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                service = null
            }
        }
    }

    /** Told about player events. */
    fun interface PlayerListener {
        fun onPlayerEvent(event: Int)
    }

    /** The registered player listeners. */
    class PlayerManager {
        val listeners: CopyOnWriteArrayList<PlayerListener> = CopyOnWriteArrayList()

        fun registerListener(listener: PlayerListener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }

        fun unregisterListener(listener: PlayerListener) {
            listeners.remove(listener)
        }

        fun notifyEvent(event: Int) {
            for (listener in listeners) {
                listener.onPlayerEvent(event)
            }
        }
    }

    /** Receives the session's events. */
    fun interface SessionCallback {
        fun onSessionEvent(event: Int)
    }

    /** The owner of a session; events go to its callback while one is set. */
    class SessionOwner {
        var callback: SessionCallback? = null
    }

    /** A playback session; release detaches it from its owner. */
    class Session(val owner: SessionOwner) {
        var released: Boolean = false
            private set

        fun release() {
            owner.callback = null
            released = true
        }
    }

    /** Holds the current session. */
    class PlayerCore {
        val session: Session = Session(SessionOwner())
    }

    /** Told when the monitored player status changes. */
    fun interface StatusCallback {
        fun onStatusChanged(status: Int)
    }

    /** Reports status changes on the main thread. */
    class StatusMonitor {
        val handler: Handler = Handler(Looper.getMainLooper())
        var callback: StatusCallback? = null

        fun post(status: Int) {
            handler.post { callback?.onStatusChanged(status) }
        }
    }

    /** Told about live events of this player. */
    fun interface EventCallback {
        fun onEvent(event: Int)
    }

    /** A recording watch on this player: what the recorder reaches the player through. */
    class Watcher(val owner: LivePlayer) : ExoRecordImpl.RecordWatcher

    /** The playback listener of this player's [exoPlayback]. */
    inner class PlayerPlaybackListener : ExoPlaybackImpl.PlaybackListener {
        val outer: LivePlayer
            get() = this@LivePlayer
    }

    /**
     * The zapper's player events (its playerListenerTarget). Ready, ended and speed changes run
     * through the TaskRunnable branches that hold them.
     */
    inner class LivePlayerListener : ChannelZapper.ZapperListener {
        val frameRateSource: LivePlayer
            get() = this@LivePlayer

        override fun onIsPlayingChanged(playing: Boolean) {
            setPlaying(playing)
        }

        /** A change to playing tells the live manager's couriers that playback started. */
        fun setPlaying(playing: Boolean) {
            if (this@LivePlayer.playing == playing) return
            this@LivePlayer.playing = playing
            val dispatcher = callbacks ?: return
            if (playing) {
                for (courier in dispatcher.liveManager.errorListeners) {
                    courier.onPlaybackStart()
                }
            }
        }

        override fun onPlaybackParametersChanged(params: PlaybackParameters) {
            app.vod.filter.TaskRunnable(5, ChannelZapper.PlayerListenerImpl(zapper), params).run()
        }

        override fun onPlayerReady() {
            TaskRunnable(ChannelZapper.PlayerListenerImpl(zapper), 7).run()
        }

        override fun onPlayerError(player: Player, error: PlaybackException) {
            onPlayerError(error)
        }

        /**
         * The error goes to the live manager, which tells the couriers and schedules a retry; the
         * failed stream is no longer held, so the retry zaps it again. One failure can be reported
         * twice (the stream's loader, then the player): only the first report of a held stream
         * counts as an attempt.
         */
        fun onPlayerError(error: Exception) {
            Logger2.logInfo("LiveExoPlayer", "onPlayerError - $error")
            if (player == null) return
            setPlaying(false)
            player = null
            val dispatcher = callbacks ?: return
            LiveManager.handlePlayError(dispatcher.liveManager, error, lastChannel)
        }

        /**
         * Tracks are read when asked for (getAudioTracks, getSubtitleTracks); nothing is kept. The
         * first tracks of a zapped stream get the remembered choice (the channel's own audio and
         * subtitle track, else the languages of the settings), as each zap's stop clears the
         * selection; the couriers then hear the channel's stream is there with its tracks.
         */
        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            val channel = lastChannel ?: return
            if (tracksLoaded || trackGroups.isEmpty) return
            tracksLoaded = true
            TrackManager.loadAudioTrack(channel)
            TrackManager.loadSubtitleTrack(channel)
            val dispatcher = callbacks ?: return
            for (courier in dispatcher.liveManager.errorListeners) {
                courier.onChannelSelected(channel)
            }
        }

        override fun onPlayerEnded() {
            setPlaying(false)
            TaskRunnable(ChannelZapper.PlaybackEventHolder(zapper), 10).run()
        }
    }

    /** The zapper's view and channel events (its zapperListenerTarget). */
    inner class LivePlayerAudioListener : ChannelZapper.ZapperPlayerListener {
        val frameRateSource: LivePlayer
            get() = this@LivePlayer

        override fun onRenderedFirstFrame() {
            TaskRunnable(ChannelZapper.VideoListenerImpl(zapper), 6).run()
        }

        /** A new channel is not playing yet; its start is told again. */
        override fun onChannelChanged() {
            Logger2.logInfo("LiveExoPlayer", "onChannelChanged")
            playing = false
            tracksLoaded = false
        }

        /** The zapper made a new player: the audio delay is set on it too. */
        override fun resetPlayerView() {
            Logger2.logInfo("LiveExoPlayer", "resetPlayerView")
            applyAudioDelay()
            val dispatcher = callbacks ?: return
            for (courier in dispatcher.liveManager.errorListeners) {
                courier.onPlaybackReset()
            }
        }

        /** A crashed decoder ends the stream: the channel is played again like an ended one. */
        override fun onCriticalDalvaTro(uid: String) {
            Logger2.logInfo("LiveExoPlayer", "onCriticalDalvaTro - $uid")
            playing = false
            player = null
            callbacks?.liveManager?.handlePlayerEnded()
        }
    }

    val handler: Handler = Handler(Looper.getMainLooper())
    val serviceBinding: ServiceBinding = ServiceBinding()
    val playerManager: PlayerManager = PlayerManager()
    val playerListener: PlayerListener = PlayerListener { event -> eventCallback?.onEvent(event) }
    val playerCore: PlayerCore = PlayerCore()
    val statusMonitor: StatusMonitor = StatusMonitor()
    var eventCallback: EventCallback? = null
    val prefsListener: SharedPreferences.OnSharedPreferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key != null && key.startsWith("pref_settings_player")) {
                ChannelZapper.applyTrackParameters(zapper.context, zapper.trackSelector)
            }
        }
    val exoPlayback: ExoPlaybackImpl = ExoPlaybackImpl(zapper)
    val recordingController: ExoRecordImpl = ExoRecordImpl(zapper, this)

    /** Stops the recording or time shift whose storage is unmounted; registered while the player lives. */
    val volumeStateListener: VolumeStateListener = VolumeStateListener(this)

    var lastChannel: Channel? = null

    /** The live manager's zap listener, told of the player's events; null until set. */
    var callbacks: ZapperEventDispatcher? = null

    /** The player of the zapped stream; null before a zap, after a full stop and once it ended or failed. */
    var player: SimpleExoPlayer? = null

    /** The zapper's player, which the live picture shows (the live fragment attaches it as it starts). */
    override fun getExoPlayer(): SimpleExoPlayer? = zapper.livePlayer

    /** True from the player's report of playing until it stops, errs or the channel changes. */
    var playing: Boolean = false

    /** True once the zapped stream's tracks got the remembered choice; a new zap clears it. */
    var tracksLoaded: Boolean = false

    /** The audio track turned off for trick play, put back at normal speed. */
    var pendingTrackItem: TrackItem? = null

    val trackSelector: DefaultTrackSelector
        get() = zapper.trackSelector

    /** The name of the channel zapped last. */
    val name: String?
        get() = lastChannel?.name

    /** The channel now in the player, the last one zapped; null before the first zap. */
    val channel: Channel?
        get() = lastChannel
    var lastUrl: String? = null
        set(value) {
            field = value
            player = if (value != null) zapper.livePlayer else null
        }

    init {
        recordingController.watcher = Watcher(this)
        playerManager.registerListener(playerListener)
        exoPlayback.playbackListener = PlayerPlaybackListener()
        zapper.playerListenerTarget = LivePlayerListener()
        zapper.zapperListenerTarget = LivePlayerAudioListener()
        zapper.context.getSystemService(StorageManager::class.java).registerListener(volumeStateListener)
    }

    /** True while a zapped stream is held, from a zap until it ends or stopPlayback resets it. */
    fun isActive(): Boolean = player != null

    /** Stops the live stream; with resetLastUrl the stop is full. */
    fun stopPlayback(resetLastUrl: Boolean) {
        zapper.stop(true, resetLastUrl, false)
        if (resetLastUrl) {
            lastUrl = null
        }
    }

    override fun getCurrentChannel(): Channel? = lastChannel

    /** The audio delay set in the live options' synchronization, in µs; it stays for the next channels. */
    var audioDelayUs: Long = 0L

    override fun getAudioDelay(): Long = audioDelayUs

    override fun setAudioDelay(delayUs: Long) {
        audioDelayUs = delayUs
        applyAudioDelay()
    }

    /**
     * The live player's audio renderer is offset by the negated delay (and its text renderer by
     * the delay), as the VOD player's audio delay does it.
     */
    fun applyAudioDelay() {
        val player = zapper.livePlayer ?: return
        RendererOffsetUtil(player).apply {
            setOffsetCurrentAudioRenderer(-audioDelayUs)
            sync()
        }
    }

    override fun getAudioTracks(): MutableList<OptionListItem> = trackItemsOf(C.TRACK_TYPE_AUDIO)

    override fun getSubtitleTracks(): MutableList<OptionListItem> = trackItemsOf(C.TRACK_TYPE_TEXT)

    override fun selectAudio(trackItem: TrackItem): Boolean = applyTrack(trackItem)

    override fun selectSubtitle(trackItem: TrackItem): Boolean = applyTrack(trackItem)

    /**
     * The media buffered ahead of the play position: 0 under 1 s (nothing to play from yet),
     * 1 from 1 s, 2 from 4 s (enough for sports mode to catch up), 3 from 10 s.
     */
    override fun getBufferStrength(): Int {
        val bufferedMs = getLastPtsDiffTime()
        return when {
            bufferedMs >= 10000L -> 3
            bufferedMs >= 4000L -> 2
            bufferedMs >= 1000L -> 1
            else -> 0
        }
    }

    /**
     * The newest media received is the end of the player's buffer, so the play position is
     * behind it by the buffered duration; 0 while no stream is held.
     */
    override fun getLastPtsDiffTime(): Long = player?.totalBufferedDuration ?: 0L

    /**
     * Plays faster than real time, so the buffered media is played out and the position moves
     * up to the live edge; onPtsBufferReady ends it.
     */
    override fun runSportsMode() {
        Logger2.logInfo("LiveExoPlayer", "runSportsMode - behind live: ${getLastPtsDiffTime()} ms")
        zapper.setPlaybackSpeed(SPORTS_MODE_SPEED)
    }

    /** Caught up: back to normal speed, unless something else changed the speed meanwhile. */
    override fun onPtsBufferReady() {
        if (zapper.playbackSpeed == SPORTS_MODE_SPEED) {
            Logger2.logInfo("LiveExoPlayer", "onPtsBufferReady - back to normal speed")
            zapper.setPlaybackSpeed(1.0f)
        }
    }

    /**
     * One item per track of the renderers of [trackType], in renderer, group and track order;
     * an item is selected when the player's current selection for its renderer holds it. An item
     * is named by its format's label, else by its codec's label ("DVB SUBS", "TTX SUBS", "MP2" ...).
     */
    private fun trackItemsOf(trackType: Int): MutableList<OptionListItem> {
        val items = ArrayList<OptionListItem>()
        val mappedTrackInfo = zapper.trackSelector.currentMappedTrackInfo ?: return items
        val selections = zapper.livePlayer?.currentTrackSelections
        for (index in ExoTrackUtil.getRendererIndices(trackType, mappedTrackInfo)) {
            val rendererIndex = index as Int
            val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
            val selection = selections?.get(rendererIndex)
            for (groupIndex in 0 until trackGroups.length) {
                val group = trackGroups.get(groupIndex)
                for (trackIndex in 0 until group.length) {
                    val format = group.getFormat(trackIndex)
                    val closedCaption = format.sampleMimeType == MimeTypes.APPLICATION_CEA608 ||
                            format.sampleMimeType == MimeTypes.APPLICATION_CEA708
                    val item = TrackItem(
                        format.id, trackType, rendererIndex, groupIndex, trackIndex,
                        format.language, format.label ?: TrackLabelProvider.getSampleLabel(format.sampleMimeType), closedCaption
                    )
                    item.selected = selection != null && selection.trackGroup == group &&
                            selection.indexOf(trackIndex) != -1
                    items.add(item)
                }
            }
        }
        return items
    }

    /** Applies [trackItem] to the track selector; false while no stream is mapped yet. */
    private fun applyTrack(trackItem: TrackItem): Boolean {
        val trackSelector = zapper.trackSelector
        if (trackSelector.currentMappedTrackInfo == null) {
            return false
        }
        // An item with no renderer is applied only as an off item.
        if (!trackItem.isOff && trackItem.rendererIndex < 0) {
            return false
        }
        ExoTrackUtil.applyTrackItem(trackSelector, trackItem)
        return true
    }

    companion object {
        /** Sports mode's catch-up speed: each second played takes half a second off the delay. */
        const val SPORTS_MODE_SPEED = 1.5f

        /**
         * The directory [name] under [parent], made when missing and left readable, writable and
         * executable by all users; null when it can't be made.
         */
        @JvmStatic
        fun createRecordDirectory(parent: File, name: String): File? {
            val directory = File(parent, name)
            if (directory.exists()) {
                return directory
            }
            if (!directory.mkdirs()) {
                return null
            }
            directory.setReadable(true, false)
            directory.setWritable(true, false)
            directory.setExecutable(true, false)
            return directory
        }

        /** True for the directory of a recording still being written. */
        @JvmStatic
        fun shouldSkip(path: String): Boolean = ChannelZapper.activeRecordKeys.contains(path)
    }
}
