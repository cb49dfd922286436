/*
 * Wraps a libVLC MediaPlayer behind the PlaybackController interface and draws into a
 * VLCVideoLayout built from the given Context. Most commands that change playback, such as start,
 * stop, pause and resume, seek, rate, track choice, aspect ratio and release, are packed into
 * Messages and run in order on a dedicated HandlerThread. Queries such as position, duration and
 * track lists read the player directly on the caller's thread. checkFlags begins playback: it
 * clears the old event listener and queues a StartPocket, and the handler then builds the Media,
 * plays it and installs a listener that turns libVLC events into state changes. State is held in
 * an AtomicInteger, and each change is reported to the registered listeners with its old and new
 * values.
 */
package playback

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.Pair
import android.view.View
import app.audio.PlaybackController
import app.aspect.AspectRatio
import app.codec.SubtitleSource
import app.codec.Track
import app.log.AppLog
import app.tasks.DispatchTask
import app.util.AppHelpers
import com.google.android.exoplayer2.source.MediaSource
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IMedia
import org.videolan.libvlc.util.VLCVideoLayout
import java.util.HashSet
import java.util.concurrent.atomic.AtomicInteger

class VlcPlayerImpl(private val context: Context, val userAgent: String, track: Track?) :
    PlaybackController {

    /**
     * The view returned by getView; it is first created when init attaches views, which also
     * forces the LibVLC and MediaPlayer lazies.
     */
    private val videoLayout: VLCVideoLayout by lazy {
        VLCVideoLayout(context)
    }
    /**
     * One LibVLC instance is shared by the player and every Media built in the start branch; "-vv"
     * raises log verbosity and "--http-reconnect" lets HTTP input reconnect after a dropped
     * connection.
     */
    private val vlc by lazy {

        val options = ArrayList<String>()
        options.add("-vv")

        options.add("--http-reconnect")

        // The caller's userAgent string is sent as the HTTP user agent for network streams.
        LibVLC(context, options).also {
            it.setUserAgent("MyTvOnline3", userAgent)
        }
    }
    /**
     * Renames the generated JVM getter so that it does not collide with the explicit
     * getMediaPlayer() method, through which all other code reaches the player.
     */
    @get:JvmName("lazyMediaPlayer")
    private val mediaPlayer: MediaPlayer by lazy {
        MediaPlayer(vlc)
    }
    /**
     * Starts at 1 and changes only through setState, whose getAndSet returns the previous value
     * atomically.
     */
    private val currentState = AtomicInteger(1)

    /**
     * Started on first access, which happens while the handler property is being built during
     * construction, so the thread runs for the object's whole life until release.
     */
    private val handlerThread by lazy {
        HandlerThread("a".run { this + "_HandlerThread" }).apply { start() }
    }

    // All player commands run on the handler thread
    private val handler = object : Handler(handlerThread.looper) {
        // Dispatches on msg.what; a branch whose obj has an unexpected type does nothing, because
        // each branch type-checks its payload first.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                what_start -> {
                    val pocket = msg.obj
                    if (pocket is StartPocket) {
                        AppHelpers.logDebug(
                            "a",
                            "** handleStart source: $pocket **"
                        )

                        pocket.source.let {
                            val m = Media(vlc, it.realUri)
                            media = m
                            // Takes the text after the last dot, so "movie.avi" gives "avi"; a
                            // segment without a dot gives the whole segment, since lastIndexOf
                            // returns -1 and +1 makes 0, and a null segment gives null.
                            val ext = it.realUri.lastPathSegment?.run {
                                substring(lastIndexOf(".") + 1)
                            }
                            // The comparison is case-sensitive, so "AVI" keeps hardware decoding
                            // while "avi" turns it off.
                            if (VIDEO_EXTENSIONS.contains(ext)) {
                                media?.setHWDecoderEnabled(false, false)
                            }

                            getMediaPlayer().setMedia(m)
                            m?.release()
                            getMediaPlayer().play()
                            // Resets the class field only; the position reported on Playing comes
                            // from this pocket's own startTimeMs.
                            startTimeMs = 0L

                            // The listener is installed after play() and replaced on every start;
                            // checkFlags sets it to null first, so events from an earlier media
                            // cannot change the state while a new start is queued.
                            getMediaPlayer().setEventListener {
                                when (it.type) {
                                    // Stopped and EndReached both map to STATE_ENDED, so listeners
                                    // cannot tell them apart by state.
                                    MediaPlayer.Event.Stopped -> setState(PlaybackState.STATE_ENDED)
                                    MediaPlayer.Event.EndReached -> setState(PlaybackState.STATE_ENDED)
                                    MediaPlayer.Event.EncounteredError -> {
                                        setState(PlaybackState.STATE_ERROR)
                                    }
                                    MediaPlayer.Event.Buffering -> {
                                        setState(PlaybackState.STATE_BUFFERING)
                                    }
                                    MediaPlayer.Event.Playing -> {
                                        setState(PlaybackState.STATE_PLAYING)
                                        // Listeners are notified on the main looper, and every
                                        // Playing event for this media reports the same
                                        // pocket.startTimeMs.
                                        Handler(Looper.getMainLooper()).post {
                                            forEachListener { listener ->
                                                listener.onPositionChanged(pocket.startTimeMs)
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }


                }
                what_stop -> {
                    // Stops the player but keeps the Media and the event listener in place.
                    getMediaPlayer().stop()
                }
                what_resume -> {
                    // true comes from resume() and leads to play(); false comes from pause() and
                    // leads to pause().
                    val shouldPlay = msg.obj
                    if (shouldPlay is Boolean) {
                        getMediaPlayer().run {
                            if (shouldPlay) {
                                play()
                            } else {
                                pause()
                            }
                        }
                    }

                }
                what_release -> {
                    getMediaPlayer().run {
                        // The player is released before the LibVLC instance it was built from.
                        release()
                    }
                    vlc.release()
                }
                what_ratio -> {
                    val pocket = msg.obj
                    if (pocket is AspectRatio) {
                        AppLog.debug("** handleAspectRatio  vlc **  ")
                        // Used as an expression with no else branch, so every AspectRatio value
                        // needs its own case here.
                        val ratio = when (pocket) {
                            AspectRatio.RATIO_16_9 -> MediaPlayer.ScaleType.SURFACE_16_9
                            AspectRatio.RATIO_4_3 -> MediaPlayer.ScaleType.SURFACE_4_3
                            AspectRatio.FULL -> MediaPlayer.ScaleType.SURFACE_FILL
                            // ORIGINAL uses the same 16:9 surface scale as RATIO_16_9.
                            AspectRatio.ORIGINAL -> MediaPlayer.ScaleType.SURFACE_16_9
                            AspectRatio.RATIO_2_35_1 -> MediaPlayer.ScaleType.SURFACE_235_1
                        }

                        (context as Activity).run {
                            // The context must be an Activity, otherwise the cast above throws
                            // ClassCastException on the handler thread; the chosen scale type is
                            // then handed to a DispatchTask that runs on the UI thread.
                            runOnUiThread(
                                DispatchTask(29, this@VlcPlayerImpl, ratio)
                            )
                        }
                    }

                }
                what_enable_video -> {
                    val pocket = msg.obj
                    if (pocket is Boolean) {
                        getMediaPlayer().setVideoTrackEnabled(pocket)
                    }
                }
                what_seek -> {
                    val pocket = msg.obj
                    if (pocket is Long) {
                        getMediaPlayer().setTime(pocket)
                    }
                }
                what_track_control -> {
                    // selectTrack packs the track type into arg1 and the numeric track id into
                    // arg2; a type that is none of the three is ignored.
                    val trackType = msg.arg1
                    val id = msg.arg2
                    when (trackType) {
                        TYPE_AUDIO -> getMediaPlayer().setAudioTrack(id)
                        TYPE_TEXT -> getMediaPlayer().setSpuTrack(id)
                        TYPE_VIDEO -> getMediaPlayer().setVideoTrack(id)
                    }
                }
                what_playback_rate -> {
                    val pocket = msg.obj
                    if (pocket is Float) {
                        getMediaPlayer().setRate(pocket)
                    }
                }
            }
        }
    }

    /**
     * A HashSet, so adding the same listener twice keeps one entry and addListener returns false
     * the second time.
     */
    private val listeners by lazy { HashSet<PlaybackController.PlaybackListener>() }
    /**
     * The Media most recently built by the start branch; getDuration, getBitrateKbps,
     * getSelectedTrack and isTrackInfoReady read it, and all of them fall back to defaults while
     * it is null.
     */
    private var media: Media? = null
    private var startTimeMs = 0L
    private var pendingCount = 0
    private var pendingReset = false

    /**
     * Runs after the handler is built, because Kotlin initializes properties and init blocks in
     * declaration order.
     */
    init {
        getMediaPlayer().attachViews(videoLayout, null, true, false)
        // Digital audio output is enabled when the global encoded-surround setting is 0 or absent,
        // since 0 is the default passed here.
        val enabled = Settings.Global.getInt(context.contentResolver, Settings.Global.ENCODED_SURROUND_OUTPUT, 0)
        if(enabled == 0) {
            getMediaPlayer().setAudioDigitalOutputEnabled(true)
        }

    }

    /**
     * Starts with the constructor's track marked true; selectTrack replaces it with the chosen
     * subtitle track marked false.
     */
    private var lastTrack: TrackPocket = TrackPocket(track, true)

    /**
     * Maps the TYPE_* constants to libVLC track description arrays; any other value gives null,
     * which getTracks turns into an empty list.
     */
    fun getTrackDescriptions(trackType: Int): Array<MediaPlayer.TrackDescription>? {
        return when (trackType) {
            TYPE_AUDIO -> getMediaPlayer().audioTracks
            TYPE_VIDEO -> getMediaPlayer().videoTracks
            TYPE_TEXT -> getMediaPlayer().spuTracks
            else -> null
        }
    }

    fun getMediaPlayer(): MediaPlayer {
        return mediaPlayer
    }

    fun forEachListener(l: (PlaybackController.PlaybackListener) -> Unit) {
        listeners.forEach(l)
    }

    /**
     * Every state change, including one to the same value, notifies every listener through
     * onSizeChanged with the old and new state.
     */
    fun setState(state: Int) {
        val oldState = this.currentState.getAndSet(state)
        forEachListener {
            it.onSizeChanged(oldState, state)
        }
    }

    /**
     * Converts a player track description into a Track; a null description gives null before
     * anything is logged.
     */
    fun toTrackInfo(trackType: Int, track: MediaPlayer.TrackDescription?): Track? {
        if (track == null) {
            return null
        }
        AppLog.debug("makeTrack >> $trackType  ${track.id}  ${track.name}")
        val id = (track.id).toString()
        val name = track.name
        // Never reached from getTracks, because a trackType of -1 makes getTrackDescriptions
        // return null before any description is converted.
        if (trackType == -1) {
            throw IllegalArgumentException("trackType must not be unknown")
        }
        // The numeric libVLC id is stored as a string in the field that selectTrack and
        // getSelectedTrack later parse back to an int.
        return Track(-1, trackType, 1925, id, "", "", name)
    }

    fun getSelectedTrackId(trackType: Int): Int {
        return when (trackType) {
            TYPE_AUDIO -> getMediaPlayer().audioTrack
            TYPE_VIDEO -> getMediaPlayer().videoTrack
            TYPE_TEXT -> getMediaPlayer().spuTrack
            else -> -1
        }
    }

    /**
     * Like toTrackInfo, but built from a Media track and named with its original codec instead of
     * a description name.
     */
    private fun makeTrack(ibt: IMedia.Track?, trackType: Int): Track? {
         return ibt?.run {
             val trackId = (id).toString()
             val codec = originalCodec
             if (trackType == -1) {
                 throw IllegalArgumentException("trackType must not be unknown")
             }
             Track(-1, trackType, 1925, trackId, "", "", codec)
         }

    }

    override fun release() {
        // Pending commands are dropped so that only the release runs; quitSafely then still
        // delivers that release, which is already due, before the looper stops.
        handler.removeCallbacksAndMessages(null)
        handler.obtainMessage(what_release).sendToTarget()
        handlerThread.quitSafely()
    }

    override fun prepare() {
        TODO("Not yet implemented")
    }


    /**
     * 获得视频宽高
     */
    override fun getResolution(): Pair<Int, Int> {
        // Reports (0, 0) when no video track is current.
        return getMediaPlayer().currentVideoTrack?.run {
            Pair(width, height)
        } ?: Pair(0, 0)
    }

    /**
     * The clamped value is both queued and returned; with a duration of 60000, a request for 75000
     * seeks to 60000, and with no media the duration is 0, so any positive request becomes 0.
     */
    override fun seekTo(position: Long): Long {
        val destination = clampSeekPosition(position)
        handler.obtainMessage(what_seek, destination).sendToTarget()
        return destination
    }

    override fun findTrack(trackType: Int, language: String?): Track? {
        TODO("Not yet implemented")
    }

    override fun findTrackByLabel(trackType: Int, label: String?): Track? {
        TODO("Not yet implemented")
    }

    override fun findTrackByFormat(trackType: Int, formatId: String?): Track? {
        TODO("Not yet implemented")
    }

    /**
     * Only TYPE_TEXT can return true, and only when getTracks(TYPE_TEXT) is empty; every other
     * type returns false.
     */
    override fun isTrackTypeSupported(trackType: Int): Boolean {
        if (TYPE_TEXT == trackType) {
            return getTracks(trackType).isEmpty()
        }
        return false
    }

    override fun selectTrack(track: Track): Boolean {
        val id = track.formatId?.takeIf {
            it.isNotEmpty()
        }?.run {
            // A formatId that is not numeric makes toInt throw NumberFormatException rather than
            // return false.
            toInt()
        } ?: return false

        val trackType = track.trackType
        // Rejects ids that the player does not currently list for this type, so only tracks known
        // to libVLC are queued.
        getTrackDescriptions(trackType)?.find { it.id == id }
            ?: return false
        if (trackType == TYPE_TEXT) {

            // Only text selections update lastTrack; audio and video choices leave it unchanged.
            lastTrack = TrackPocket(track, false)
        }

        handler.obtainMessage(what_track_control, trackType, id).sendToTarget()
        return true
    }

    /**
     * A paused player counts as not ready, since readiness is just isPlaying.
     */
    override fun isReady(): Boolean {
        return isPlaying()
    }

    override fun isUnsupportedTrack(track: Track): Boolean {
        return false
    }

    /**
     * Read directly on the caller's thread, so a rate queued through setPlaybackSpeed may not show
     * yet.
     */
    override fun getPlaybackSpeed(): Float {
        return getMediaPlayer().rate
    }

    override fun setPlaybackSpeed(speed: Float) {
        handler.obtainMessage(what_playback_rate, speed).sendToTarget()
    }

    override fun getPlaybackRate(): Double {
        // The frame rate of the current video track, for example 30000 / 1001 ≈ 29.97; a zero
        // denominator or no video track gives 0.0.
        return getMediaPlayer().currentVideoTrack?.run {
            if (frameRateDen != 0) {
                frameRateNum.toDouble() / frameRateDen
            } else {
                0.0
            }
        } ?: 0.0
    }

    override fun getBufferedPosition(): Long {
        // No separate buffer level is tracked; the play position is returned.
        return getPosition()
    }

    override fun adjustAudioDelay(delay: Long) {
        // The delay is relative: it is added to the current audio delay, and it runs on the
        // caller's thread instead of through the handler.
        getMediaPlayer().run {
            setAudioDelay(audioDelay + delay)
        }
    }

    override fun getDuration(): Long {
        // 0 until the first start has built a Media.
        return media?.duration ?: 0L
    }

    override fun getPosition(): Long {
        return getMediaPlayer().time
    }

    override fun getCurrentIndex(): Int {
        return tv.solvinia.settings.R.string.vlc_alias
    }

    override fun getControllerType(): Int {
        return what_seek
    }

    override fun getView(): View? {
        return videoLayout
    }

    /**
     * A null listener is not added and gives false.
     */
    override fun addListener(listener: PlaybackController.PlaybackListenerAdapter?): Boolean {
        return listener?.run {
            listeners.add(this)
        } ?: false
    }

    override fun getState(): Int = currentState.get()

    override fun findClosedCaptionTrack(): Track? {
        TODO("Not yet implemented")
    }

    // Prefers the media's own track when the player has it selected
    override fun getSelectedTrack(trackType: Int): Track? {
        val descriptions = getTrackDescriptions(trackType)
        var mediaTrack: IMedia.Track? = null
        media?.let {
            // Takes the first media track whose libVLC type code matches: 1 for video, 0 for audio
            // and 2 for text.
            for (index in 0 until it.trackCount) {
                val candidate = it.getTrack(index)
                val matches = when (trackType) {
                    TYPE_VIDEO -> candidate.type == 1
                    TYPE_AUDIO -> candidate.type == 0
                    TYPE_TEXT -> candidate.type == 2
                    else -> false
                }
                if (matches) {
                    mediaTrack = candidate
                    break
                }
            }
        }
        val fromMedia = makeTrack(mediaTrack, trackType)
        var fromPlayer: Track? = null
        if (descriptions != null) {
            val selected = descriptions.firstOrNull { it.id == getSelectedTrackId(trackType) }
            fromPlayer = toTrackInfo(trackType, selected)
        }
        val formatId = fromMedia?.formatId
        // With a first media audio track of id 1, the media's track is returned when the player
        // has id 1 selected; when id 2 is selected, the player's description is returned instead,
        // and when no description matches the selected id, the result is null.
        val useMedia = formatId != null && getSelectedTrackId(trackType) == formatId.toIntOrNull()
        return if (useMedia) fromMedia else fromPlayer
    }

    override fun getPixelWidthHeightRatio(): Float {
        AppLog.debug("a", "getAspectRatio")
        return 0f
    }

    override fun getTrackLabel(track: Track?): String {
        AppLog.debug("getTrackName >> ${track?.trackType}")
        // A null track gets the localized "unknown" string; a track with a null name gets an empty
        // string.
        return if (track == null) {
            context.getString(tv.solvinia.mol3.real3.R.string.unknown)
        } else {
            track.name ?: ""
        }
    }

    override fun checkFlags(startTimeMs: Long, vararg sources: SubtitleSource?): Boolean {
        // Only the first source is read, so callers must pass at least one; a null first source
        // returns false and queues nothing.
        return sources[0]?.let { source ->
            if (handler.hasMessages(what_start)) {
                handler.removeMessages(what_start)
            }
            // Any start that is still queued is dropped and the old event listener is detached
            // before the state becomes 5 and the new start is queued.
            getMediaPlayer().setEventListener(null)
            setState(5)
            handler.obtainMessage(what_start, StartPocket(source, startTimeMs)).sendToTarget()
            true
        } ?: false
    }

    override fun pause() {
        handler.obtainMessage(what_resume, false).sendToTarget()
    }

    override fun resume() {
        // Views are reattached on the caller's thread before play is queued, so the player has a
        // surface when the resume runs.
        if (!getMediaPlayer().getVLCVout().areViewsAttached()) {
            getMediaPlayer().attachViews(videoLayout, null, true, false)
        }
        handler.obtainMessage(what_resume, true).sendToTarget()
    }

    override fun setAspectRatio(ratio: AspectRatio) {
        handler.obtainMessage(what_ratio, ratio).sendToTarget()
    }

    override fun removeListener(listener: PlaybackController.PlaybackListenerAdapter?): Boolean {
        return listener?.run {
            listeners.remove(this)
        } ?: false
    }

    override fun getBitrateKbps(): Long {
        // Gives 0 when there is no media or no stats.
        return media?.getStats()?.let { (it.inputBitrate * 8000).toLong() } ?: 0L
    }

    override fun stop() {
        handler.obtainMessage(what_stop).sendToTarget()
    }

    /**
     * Only the upper bound is enforced; negative positions pass through unchanged.
     */
    override fun clampSeekPosition(position: Long): Long {
        return getDuration().let {
            if (position > it) {
                it
            } else {
                position
            }
        }
    }

    override fun isPlaying(): Boolean {
        return getMediaPlayer().isPlaying
    }

    override fun setSubtitleDelay(duration: Long) {
        // Like adjustAudioDelay, this shifts the subtitle delay relative to its current value on
        // the caller's thread.
        getMediaPlayer().run {
            setSpuDelay(spuDelay + duration)
        }
    }

    /**
     * Ignores its arguments and reports success; playback is started through checkFlags instead.
     */
    override fun prepareSource(sources: MediaSource, startTimeMs: Long): Boolean {
        return true
    }

    /**
     * An unknown type gives an empty list; each description becomes a Track through toTrackInfo.
     */
    override fun getTracks(type: Int): ArrayList<Track> {
        return ArrayList<Track>().apply {
            getTrackDescriptions(type)?.forEach {
                toTrackInfo(type, it)?.let {
                    add(it)
                }
            }
        }
    }

    /**
     * Each type in the vararg overwrites supported, so the last one decides: (TYPE_TEXT,
     * TYPE_AUDIO) gives true whatever the subtitle was, and an empty vararg gives false.
     */
    override fun supportsFormat(subtitle: SubtitleSource?, vararg type: Int): Boolean {
        AppLog.debug("restoreSource >> $subtitle   $type")
        var supported = false
        type.forEach { trackType ->
            when (trackType) {
                TYPE_AUDIO -> {
                    supported = true
                }
                TYPE_TEXT -> {
                    subtitle?.subtitleInfo?.uri?.let {
                        // Adds the subtitle file as a slave of the current media; a missing uri
                        // leaves supported as it was.
                        supported = getMediaPlayer().addSlave(0, it.path, true)
                    }
                }
                else -> {
                    supported = false
                }
            }
        }
        return supported
    }

    override fun getContext(): Context {
        return context
    }

    // True when the media has a track at index 1
    override fun isTrackInfoReady(): Boolean {
        // A null media gives false.
        return media?.getTrack(1) != null
    }

    /**
     * Payload of a start message: the source to open and the position to report once playing
     * begins.
     */
    class StartPocket(val source: SubtitleSource, val startTimeMs: Long) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StartPocket) return false

            if (source != other.source) return false
            if (startTimeMs != other.startTimeMs) return false

            return true
        }

        override fun hashCode(): Int {
            var result = source.hashCode()
            result = 31 * result + startTimeMs.hashCode()

            return result
        }

        override fun toString(): String {
            return "StartPocket(sources=$source, startTimeMs=$startTimeMs)"
        }
    }

    /**
     * Pairs a track with a flag; it is stored only in lastTrack.
     */
    class TrackPocket(val track: Track?, val needToCalculated: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TrackPocket) return false

            if (track != other.track) return false
            if (needToCalculated != other.needToCalculated) return false

            return true
        }

        override fun hashCode(): Int {
            var result = track?.hashCode() ?: 0
            result = 31 * result + (if (needToCalculated) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "TrackPocket(track=$track, needToCalculated=$needToCalculated)"
        }
    }

    companion object {
        /**
         * Lower-case file extensions for which the start branch turns hardware decoding off.
         */
        val VIDEO_EXTENSIONS: List<String> = listOf("avi", "mpg", "mpeg")

        // Handler message ids
        private const val what_start = 924
        private const val what_release = 925
        private const val what_stop = 926
        private const val what_seek = 927
        private const val what_resume = 928
        private const val what_ratio = 929
        private const val what_track_control = 930
        private const val what_enable_video = 931
        private const val what_playback_rate = 932

        // Track types
        private const val TYPE_VIDEO = 450
        /**
         * These values are stored in Track.trackType by toTrackInfo and makeTrack and are accepted
         * back by every type switch in the class.
         */
        private const val TYPE_AUDIO = 451
        private const val TYPE_TEXT = 452
    }
}
