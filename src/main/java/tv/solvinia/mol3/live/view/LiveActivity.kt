package tv.solvinia.mol3.live.view

import afr.ConfigProvider
import alarm.support.SleepTimerManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.dialog3.OnOptionSelectedListener
import app.dialog3.TwoButtonDialog
import app.di.KeyDispatcher
import app.live.RadioLiveFragment
import app.live2.BaseLiveActivity
import app.live2.ChannelType
import app.live2.PlaybackListener
import app.live3.LiveManager
import app.playback.RecordStopReason
import app.prefs2.NetworkManager
import app.playback.VideoSurface
import app.screen.Logger2
import app.zenlanex.ZenlaNexManager
import channel.group.Group
import epg.EpgReader
import netcheck.NetworkListener
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.pip.PipView
import tv.solvinia.mol3.live.player.LiveTvView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.UsActivity

/**
 * The live screen: one shared player view under the TV or the radio live fragment. Channel changes
 * from the fragments go through here so a locked channel asks for the PIN first.
 */
class LiveActivity : BaseLiveActivity(), NetworkListener {

    /**
     * Told about one channel change. onKeyEvent receives keys pressed while the PIN dialog of the
     * change is shown.
     */
    interface ChannelChangeListener {
        fun onKeyEvent(event: KeyEvent): Boolean = false

        fun onChannelChangeStart() {}

        fun onChannelChanged(channel: Channel, pinMatched: Boolean) {}

        fun onChannelSwitched(prev: Channel, next: Channel) {}
    }

    /** Outcome of changeChannel, in the order callers compare ordinals. */
    enum class ChangeResult {
        CHANGED,
        LOCKED,
        SAME_CHANNEL,
        FAILED,
        PIN_PENDING,
    }

    /** A change waiting for its delay, e.g. while channel digits are typed. */
    class PendingChannelChange(
        val channel: Channel?,
        val group: Group?,
        val listener: ChannelChangeListener?,
    ) : Runnable {
        var activity: LiveActivity? = null

        override fun run() {
            val host = activity ?: return
            host.pendingChannelChange = null
            if (channel != null) {
                host.changeChannel(channel, group, listener)
            }
        }
    }

    /** Whether the channel list is choosing the picture-in-picture channel. */
    class PipState {
        var isPip: Boolean = false
    }

    private val handler = Handler(Looper.getMainLooper())

    var pendingChannelChange: PendingChannelChange? = null

    val pipState = PipState()

    val liveStateTracker = ZenlaNexManager()

    /** The EPG read started for a recording, kept so a new start can cancel it. */
    var recordingStopCallback: EpgReader? = null

    private lateinit var liveTvView: LiveTvView

    val turnOffManager: SleepTimerManager
        get() = (application as MyTvOnlineApp).sleepTimerManager

    val playerView: VideoSurface?
        get() = if (this::liveTvView.isInitialized) liveTvView else null

    fun getLiveTvView(): LiveTvView = liveTvView

    /**
     * The main player's errors on the live picture: the error's title and text, with the spinner
     * while a retry is due and the error icon once the retries are over. Playback starting hides
     * it again; a new player made by the zapper is shown.
     */
    private val playerErrorListener = object : PlaybackListener {
        override fun onPlaybackError(channel: Channel?, ex: Exception, maxRetry: Int, attempt: Int, interval: Int, failed: Boolean) {
            runOnUiThread {
                if (LiveManager.instance.isLastChannel(channel)) {
                    showPlayerError(ex, failed)
                }
            }
        }

        override fun onPlaybackStart() {
            runOnUiThread { liveTvView.hideErrorView() }
        }

        /** The zapper made a new player (its data overflowed): the live picture takes it up. */
        override fun onPlaybackReset() {
            runOnUiThread { liveTvView.exoPlayerView.player = LiveManager.getLivePlayer().exoPlayer }
        }
    }

    /**
     * Another channel tuned: the last channel's error goes and the live fragment shown follows the
     * channel (LiveManager passes the new channel, its group, then the channel before).
     */
    private val errorViewResetListener = object : app.live3.ChannelChangeListener {
        override fun onChannelChanged(channel: Channel?, group: Group?, previous: Channel?) {
            runOnUiThread {
                liveTvView.hideErrorView()
                if (channel != null && group != null) (supportFragmentManager.findFragmentByTag(LIVE_FRAGMENT_TAG) as? BaseLiveFragment)?.onChannelChanged(channel, group, previous)
            }
        }

        override fun onChannelReset() {}
    }

    /** Shows the error over the main picture; retriesOver drops the spinner for the error icon. */
    fun showPlayerError(error: Exception, retriesOver: Boolean) {
        liveTvView.showErrorView()
        liveTvView.showErrorMessage(liveTvView.getErrorTitle(error), liveTvView.getErrorMessage(error), !retriesOver)
    }

    /** The live picture's video surface, for the display's frame-rate request. */
    override fun createSurface(): Surface? = (liveTvView.exoPlayerView.videoSurfaceView as? SurfaceView)?.holder?.surface

    /** The first attached fragment that shows the frame-rate state, or null. */
    fun findAfrFragment(): Fragment? = getAttachedFragments().firstOrNull { it is ConfigProvider }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        liveTvView = LiveTvView(this, null)
        liveTvView.init()
        root.addView(liveTvView, FrameLayout.LayoutParams(MATCH, MATCH))
        val container = FrameLayout(this).apply { id = R.id.fragment_container }
        root.addView(container, FrameLayout.LayoutParams(MATCH, MATCH))
        // The picture-in-picture window (top right), shown once a second channel plays in it.
        val pipView = PipView(this, null).apply {
            id = R.id.live_pip_view
            visibility = View.GONE
        }
        val density = resources.displayMetrics.density
        root.addView(pipView, FrameLayout.LayoutParams((PIP_WIDTH_DP * density).toInt(), (PIP_HEIGHT_DP * density).toInt(), Gravity.TOP or Gravity.END).apply {
            val margin = (PIP_MARGIN_DP * density).toInt()
            setMargins(margin, margin, margin, margin)
        })
        setContentView(root)
        liveStateTracker.context = this

        if (savedInstanceState == null) {
            showLiveFragment(LiveManager.instance.liveInfo.streamType)
        }
        (networkManager ?: NetworkManager(applicationContext, mainLooper).also { networkManager = it }).listener = this
    }

    override fun onStart() {
        super.onStart()
        val liveManager = LiveManager.instance
        if (!liveManager.errorListeners.contains(playerErrorListener)) {
            liveManager.errorListeners.add(playerErrorListener)
        }
        if (!liveManager.streamListeners.contains(errorViewResetListener)) {
            liveManager.streamListeners.add(errorViewResetListener)
        }
    }

    override fun onStop() {
        super.onStop()
        LiveManager.instance.errorListeners.remove(playerErrorListener)
        LiveManager.instance.streamListeners.remove(errorViewResetListener)
    }

    override fun onDestroy() {
        cancelChannelChange()
        liveStateTracker.context = null
        networkManager?.takeIf { it.listener === this }?.listener = null
        super.onDestroy()
    }

    /** Switches the screen to TV or radio: the live manager changes stream type first. */
    fun gotoLiveFragment(channelType: ChannelType) {
        Logger2.logInfo(TAG, "gotoLiveFragment - $channelType")
        cancelChannelChange()
        LiveManager.instance.changeStreamType(channelType)
        showLiveFragment(channelType)
    }

    private fun showLiveFragment(channelType: ChannelType) {
        val fragment: Fragment = if (channelType == ChannelType.RADIO) RadioLiveFragment() else LiveFragmentTv()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, LIVE_FRAGMENT_TAG)
            .commit()
    }

    /**
     * Plays the channel now. A channel that needs its PIN plays only once the PIN dialog reports a
     * match; the listener hears the PIN result either way.
     */
    fun changeChannel(channel: Channel, group: Group?, listener: ChannelChangeListener?): ChangeResult {
        cancelChannelChange()
        if (isPinDialogVisible()) {
            return ChangeResult.PIN_PENDING
        }
        val liveManager = LiveManager.instance
        val prev = liveManager.liveInfo.currentChannel
        if (prev != null && liveManager.isCurrentlyPlaying(channel)) {
            listener?.onChannelSwitched(prev, channel)
            return ChangeResult.SAME_CHANNEL
        }
        listener?.onChannelChangeStart()

        if (liveManager.lockChannelController.needPinCheck(channel)) {
            val view = window.decorView as ViewGroup
            showPinDialog(view, PinDismissListener(channel, group, listener), LiveKeyHandler(listener), PIN_MODE_CHANNEL)
            listener?.onChannelSwitched(prev ?: channel, channel)
            return ChangeResult.LOCKED
        }

        return try {
            liveManager.changeChannel(channel, group)
            listener?.onChannelSwitched(prev ?: channel, channel)
            ChangeResult.CHANGED
        } catch (e: IllegalArgumentException) {
            Logger2.logWarning(TAG, "changeChannel - failed: ${e.message}")
            ChangeResult.FAILED
        }
    }

    /** Changes channel after delayMs unless another change or a cancel comes first. */
    fun scheduleChannelChange(channel: Channel?, group: Group?, delayMs: Int, listener: ChannelChangeListener?) {
        cancelChannelChange()
        val pending = PendingChannelChange(channel, group, listener)
        pending.activity = this
        pendingChannelChange = pending
        handler.postDelayed(pending, delayMs.toLong())
    }

    fun cancelChannelChange() {
        pendingChannelChange?.let {
            handler.removeCallbacks(it)
            it.activity = null
        }
        pendingChannelChange = null
    }

    /** Stops live playback; the screen stays. */
    fun stopLive() {
        cancelChannelChange()
        LiveManager.instance.stopPlayback(false)
    }

    /** The channel now playing asks for its PIN again on its next check. */
    fun reLockLive() {
        LiveManager.instance.lockChannelController.init()
    }

    fun showSearch() {
        startActivity(Intent(this, UsActivity::class.java))
    }

    /** Opens the EPG guide over the live screen; back closes it. */
    fun showEpgGrid() {
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, alarm.EpgGridFragment(), "EpgGridFragment")
            .addToBackStack("EpgGridFragment")
            .commit()
    }

    /**
     * Opens the time-shift screen over the live picture unless it is open (it then has the keys).
     * stepBack: it first moves one step back, for the left key that opened it; the media keys
     * have done their step before they call this.
     */
    fun gotoPlayback(stepBack: Boolean) {
        val fm = supportFragmentManager
        val open = fm.findFragmentByTag(TimeShiftPlaybackFragment.TAG)
        Logger2.logInfo(TAG, "gotoPlayback - stepBack:$stepBack, open:${open != null}")
        if (open == null) {
            fm.beginTransaction()
                .add(R.id.fragment_container, TimeShiftPlaybackFragment.newInstance(stepBack), TimeShiftPlaybackFragment.TAG)
                .addToBackStack(TimeShiftPlaybackFragment.TAG)
                .commit()
        }
    }

    /**
     * Keys go to the screens shown over each other, the top one first: each KeyDispatcher may
     * take the key, and the first other screen (the EPG guide, say) gets it through its views.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val shown = supportFragmentManager.fragments.filter { it.isVisible && it.id == R.id.fragment_container }
        for (fragment in shown.asReversed()) {
            if (fragment !is KeyDispatcher) break
            if (fragment.dispatchKeyEvent(event)) return true
        }
        return super.dispatchKeyEvent(event)
    }

    /** Browsing found only channels that the running recording keeps from playing. */
    fun onBrowseRestricted() {
        Toast.makeText(this, R.string.now_recording, Toast.LENGTH_SHORT).show()
    }

    fun showRecordError(errCode: Int) {
        showRecordingError(errCode)
    }

    /** Asks whether to stop the running recording; the left button stops it. */
    fun showStopRecordingDialog() {
        val dialog = TwoButtonDialog(
            R.drawable.ic_round_border_error, 0, getString(R.string.record), getString(R.string.pvr_now_recording_exit),
            getString(R.string.ok), null, getString(R.string.cancel),
        )
        dialog.callback = object : OnOptionSelectedListener {
            override fun onSelected(button: Int) {
                dialog.dismiss()
                if (button == 0) {
                    LiveManager.getRecController().onEventReceived(RecordStopReason.USER)
                }
            }
        }
        dialog.showDialog(supportFragmentManager, "TwoButtonDialog", this)
    }

    /** Passes keys pressed on the PIN dialog to the change's listener. */
    private class LiveKeyHandler(private val listener: ChannelChangeListener?) : app.dialog3.PinEntryDialogFragment.KeyEventHandler {
        override fun handleKey(event: KeyEvent): Boolean = listener?.onKeyEvent(event) ?: false
    }

    companion object {
        private const val TAG = "LiveActivity"
        private const val LIVE_FRAGMENT_TAG = "LiveFragment"
        private const val PIN_MODE_CHANNEL = 2
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val PIP_WIDTH_DP = 320
        private const val PIP_HEIGHT_DP = 180
        private const val PIP_MARGIN_DP = 32

        /** The network check, one for the process; the live screen shown is told of its changes. */
        var networkManager: NetworkManager? = null
            private set

        /** A recording runs while the recording controller holds a channel. */
        @JvmStatic
        fun isRecording(): Boolean = LiveManager.getRecController().getCurrentChannel() != null
    }
}
