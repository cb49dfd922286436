package app.zenlanex

import app.live3.LiveManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.aspect.AspectRatio
import app.audio.CodecFactory
import app.audio.PlaybackController
import app.channel.db.LiveChannelEntity
import app.dialog.list.ListDialogItem
import app.dialog3.BaseBlurDialogFragment
import app.dialog3.DelayType
import app.player.ui.InfoDialogFragment
import app.player.ui.PlayerFragment
import app.screen.Logger2
import app.state.RetryDelay
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import epg3.EpgEntity
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pages.OptionPage
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.player.ControlBarLayout
import tv.solvinia.mol3.player.CustomSeekBar
import tv.solvinia.mol3.player.OptionButtonLayout
import tv.solvinia.mol3.player.PlaybackInfoLayout
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException
import tv.solvinia.mytvonline.exolib.util.CommonFuture
import tv.solvinia.mytvonline.exolib.util.NotifyConnector

/**
 * Seek bar of the control bar, under the name the timeshift players use for it.
 */
val ControlBarLayout.progressBar: CustomSeekBar
    get() = seekBar

/**
 * The block a token-refresh job runs: it asks the server for a fresh timeshift URL every hour.
 */
@Suppress("FunctionName")
fun TokenUpdateLoopCoroutine(fragment: ZenlaNexBaseFragment): suspend CoroutineScope.() -> Unit =
    { fragment.runTokenUpdateLoop() }

/**
 * Common part of the cloud timeshift players: one channel, its player, the position in the
 * shown day and the time frames. Times are kept in three frames: UTC ms, "locale" ms (UTC
 * shifted by localUtcOffsetHour hours) and server ms (UTC shifted by serverUtcOffsetHour hours).
 * playbackState is 1 while playing and 2 while paused. A refresh timer ticks once a second while
 * playing.
 */
abstract class ZenlaNexBaseFragment(
    val playMode: Int,
    channel: LiveChannelEntity?,
    uid: Channel.Uid?,
) : PlayerFragment(), OptionPage {

    class EpgViewHolder(val titleView: TextView, val timeView: TextView)

    val channel: LiveChannelEntity = requireNotNull(channel) { "channel must not be null" }
    val channelUid: Channel.Uid = requireNotNull(uid) { "channel uid must not be null" }

    val playerSettings: LiveChannelEntity
        get() = channel
    val playerSetting: LiveChannelEntity
        get() = channel

    val serverId: Int
        get() = channel.serverId
    val channelName: String
        get() = channel.name

    /** Breadcrumb text when the channel has no name. */
    val infoText: String
        get() = getString(R.string.no_information)

    class BreadcrumbSource(val title: String)

    fun getBreadcrumbSource(): BreadcrumbSource = BreadcrumbSource(channel.name)

    fun getChannel2(): LiveChannelEntity = channel

    var player: PlaybackController? = null
    val mediaPlayer: PlaybackController?
        get() = player

    val notifyConnector: NotifyConnector<List<*>> = NotifyConnector()
    /** Agent for the stream requests: the server's player agent, as the live player sends it. */
    val userAgent: String?
        get() = LiveManager.instance.getServer(serverId)?.getUserAgent()

    var vodName: String = ""
    var vodUrl: String = ""
    var playbackMode: Int = 0
    var playbackState: Int = 0
    var playPosition: Long = 0L
    var seekBaseTime: Long = 0L
    var currentDateStartMs: Long = 0L
    var currentPosition: Long = 0L
    var currentEpg: EpgEntity? = null

    var localUtcOffsetHour: Int = 0
    var serverUtcOffsetHour: Int = 0

    var audioTrackId: String = ""
    var subtitleTrackId: String = ""
    var jumpInterval: RetryDelay = RetryDelay.Zero
    var videoRatio: AspectRatio = AspectRatio.AspectRatioResolver.current()

    var pendingUrlFuture: CommonFuture<Uri>? = null
    var downloadJob: Job? = null

    val scope: CoroutineScope
        get() = lifecycleScope

    fun getMainScope(): CoroutineScope = lifecycleScope

    private val refreshHandler = Handler(Looper.getMainLooper())
    private val refreshRunnable = object : Runnable {
        override fun run() {
            updatePlayPosition()
            refreshHandler.postDelayed(this, 1_000L)
        }
    }

    private val playbackListener = object : PlaybackController.PlaybackListenerAdapter() {
        override fun onMessage(str: String?) {}

        override fun onError(playbackControllerException: PlaybackControllerException) {
            Logger2.logInfo(TAG, "onError ${playbackControllerException.message}")
            onPlayerError(playbackControllerException)
        }

        override fun onPlaybackRateChanged(rate: Double) {}

        override fun onPlayingChanged(isPlaying: Boolean) {
            setScreenOn(isPlaying)
        }

        override fun onPositionChanged(position: Long) {}

        override fun onReady() {
            hideLoading()
        }

        override fun onSizeChanged(width: Int, height: Int) {}
    }

    // Hooks of the players. Each pair names one action twice; the second name calls the first.
    abstract fun createMediaSource3(url: String): ProgressiveMediaSource

    abstract fun playEpg(epg: EpgEntity)

    abstract fun refreshEpgList(refresh: Boolean)

    open fun onPlayerError(error: PlaybackControllerException) {
        showVideoError()
    }

    /** Called by the refresh timer once a second. */
    open fun updatePlayPosition() {
        onRefreshTick()
    }

    open fun onRefreshTick() {}

    open fun playPressed() {
        onPlayPressed()
    }

    open fun onPlayPressed() {
        if (playbackState == 2) resumePlayback() else pausePlayback()
    }

    open fun rewind() {
        onBackRequested()
    }

    open fun onBackRequested() {}

    open fun forward() {
        onStopRequested()
    }

    open fun onStopRequested() {}

    open fun getSelectedIndex(): Int = 0

    open fun getRatioIndex(): Int = videoRatio.ordinal

    /** How far behind live a start still counts as live. */
    open fun getPlayOffset(): Long = getLiveThresholdMs()

    open fun getLiveThresholdMs(): Long = 120_000L

    open fun getContentMode(): Int = 0

    open fun getSeekMode(): Int = 0

    // PlayerFragment: the control bar's centre key, rewind and fast-forward.
    override fun onPlayClicked() {
        playPressed()
    }

    override fun onRewindClicked() {
        rewind()
    }

    override fun onForwardClicked() {
        forward()
    }

    override fun onBackClicked() {
        finishLive()
    }

    override fun getOptionButtonData(): OptionButtonLayout.OptionButtonData =
        OptionButtonLayout.OptionButtonData(
            audioTrack = false,
            subtitleTrack = false,
            synchronization = false,
            speed = false,
            ratio = false,
            jumpInterval = false,
            info = true,
        )

    /** The programme playing in the live-channel form: the channel's logo, the programme's title and description. */
    override fun createInfoData() = InfoDialogFragment.InfoDialogData(channel.logo, currentEpg?.epgName ?: infoText,
        currentEpg?.epgDesc ?: "", channelName, player?.let { getString(it.getCurrentIndex()) } ?: "")

    override fun getOptionItems(type: OptionButtonLayout.OptionType): ArrayList<ListDialogItem> = ArrayList()

    override fun onOptionItemSelected(type: OptionButtonLayout.OptionType, item: ListDialogItem): Boolean = true

    /** The audio and subtitle delays set on the player, in µs. */
    private val trackDelays = HashMap<DelayType, Long>()

    override fun getTrackDelay(type: DelayType): Long = trackDelays[type] ?: 0L

    /** The player adds delays: it is given the change from the delay set before. */
    override fun setTrackDelay(key: DelayType, delay: Long) {
        val controller = player ?: return
        val difference = delay - getTrackDelay(key)
        trackDelays[key] = delay
        if (key == DelayType.AUDIO) controller.adjustAudioDelay(difference) else controller.setSubtitleDelay(difference)
    }

    // Views
    @JvmName("controllerBarView")
    fun getControllerBar(): ControlBarLayout = controllerBar

    val controlBarLayout: ControlBarLayout
        get() = controllerBar

    fun getTitleBar(): PlaybackInfoLayout = playbackInfoLayout

    fun getTitleView(): PlaybackInfoLayout = playbackInfoLayout

    fun setUIVisible(show: Boolean) {
        setUiVisible(show)
    }

    /** The dialog last shown through showOptionDialog. */
    override var optionDialog: BaseBlurDialogFragment? = null

    fun showOptionDialog(dialog: BaseBlurDialogFragment, tag: String) {
        optionDialog = dialog
        showDialog(dialog, tag)
    }

    /** The error dialog's button ends the timeshift. */
    override fun onOptionChosen() {
        finishLive()
    }

    fun showLoading() {
        playbackLoading.isVisible = true
    }

    fun hideLoading() {
        playbackLoading.isVisible = false
    }

    /** The stream is waiting for data: the loading mark stays up. */
    fun showBuffering() {
        requireActivity().runOnUiThread { showLoading() }
    }

    open fun showVideoError() {
        stopRefreshTimer()
        requireActivity().runOnUiThread {
            hideLoading()
            showPlayerError(getString(R.string.can_not_play_this_video))
        }
    }

    fun showPlayerError(message: String) {
        hideLoading()
        showToast(message)
    }

    /** Shows the programme's title and description, or the no-information text. */
    fun updateNowPlayingInfo(epg: EpgEntity?) {
        val info = playbackInfoLayout
        if (epg != null) {
            info.setTitle(epg.epgName)
            info.setDesc(epg.epgDesc)
        } else {
            info.setTitle(getString(R.string.no_information))
            info.setDesc("")
        }
    }

    fun updateNowPlaying(epg: EpgEntity) {
        currentEpg = epg
        requireActivity().runOnUiThread { updateNowPlayingInfo(epg) }
    }

    // Time frames
    fun getCurrentUtcTime(): Long = System.currentTimeMillis()

    /** Now, in locale ms. */
    fun getPlayLocalTime(): Long = getCurrentUtcTime() + localUtcOffsetHour * 3_600_000L

    /** Locale ms back to UTC ms. */
    fun toLocalTime(localeTimeMs: Long): Long = localeTimeMs - localUtcOffsetHour * 3_600_000L

    /** UTC ms to server ms. */
    fun toServerTime(utcTimeMs: Long): Long = utcTimeMs + serverUtcOffsetHour * 3_600_000L

    fun floorToMinute(timeMs: Long): Long = timeMs - timeMs % 60_000L

    fun floorToMinuteMs(timeMs: Long): Long = floorToMinute(timeMs)

    fun floorToDay(timeMs: Long): Long = timeMs - timeMs % 86_400_000L

    fun getMinuteRequestTime(utcTimeMs: Long): Long = floorToMinute(utcTimeMs)

    /**
     * The server's offset is the difference between a time the server named and UTC now, rounded
     * to whole hours; the local offset is the device zone's at that moment.
     */
    fun buildServerUtcOffsetHour(serverTimeMs: Long, utcNowMs: Long) {
        val diff = serverTimeMs - utcNowMs
        serverUtcOffsetHour = Math.round(diff / 3_600_000.0).toInt()
        localUtcOffsetHour = TimeZone.getDefault().getOffset(utcNowMs) / 3_600_000
        Logger2.logInfo(TAG, "buildServerUtcOffsetHour server:$serverUtcOffsetHour, local:$localUtcOffsetHour")
    }

    /** One seek step in ms, from the jump interval option; without one it is one minute. */
    fun getSeekInterval(): Int {
        val ms = jumpInterval.delayMs
        return if (ms > 0L) ms.toInt() else 60_000
    }

    // Player
    fun isPlayerReady(): Boolean = player != null && playbackState != 0

    private fun createPlayer(): PlaybackController {
        val factory = CodecFactory()
        factory.mode = 926
        factory.context = requireContext()
        factory.path = TAG
        val controller = factory.create()
        controller.setNotifyConnector(notifyConnector)
        controller.addListener(playbackListener)
        playerViewContainer.removeAllViews()
        playerViewContainer.addView(controller.view)
        controller.setAspectRatio(videoRatio)
        return controller
    }

    /** Plays vodUrl from startPositionMs into the stream. */
    fun playVod(startPositionMs: Long) {
        Logger2.logInfo(TAG, "playVod url:$vodUrl, position:$startPositionMs")
        val controller = player ?: createPlayer().also { player = it }
        controller.stop()
        controller.prepareSource(createMediaSource3(vodUrl), startPositionMs)
        controller.resume()
        playbackState = 1
        setPlayState(true)
    }

    fun resumePlayback() {
        player?.resume()
        playbackState = 1
        setPlayState(true)
        startRefreshTimer()
    }

    fun pausePlayback() {
        player?.pause()
        playbackState = 2
        setPlayState(false)
        stopRefreshTimer()
    }

    fun stopPlayer() {
        player?.stop()
        playbackState = 0
    }

    fun startRefreshTimer() {
        refreshHandler.removeCallbacks(refreshRunnable)
        refreshHandler.post(refreshRunnable)
    }

    fun stopRefreshTimer() {
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    /** Ends the timeshift: stops the player and closes the screen. */
    open fun finishLive(): Boolean {
        stopRefreshTimer()
        downloadJob?.cancel()
        player?.release()
        player = null
        activity?.finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoadOptionCoroutine(this).run()
        localUtcOffsetHour = TimeZone.getDefault().getOffset(getCurrentUtcTime()) / 3_600_000
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoading()
    }

    override fun onDestroyView() {
        stopRefreshTimer()
        player?.release()
        player = null
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "ZenlaNexBaseFragment"
    }
}
