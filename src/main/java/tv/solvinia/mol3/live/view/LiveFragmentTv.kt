/*
 * Runs the TV live screen on top of LiveFragment, adding a picture-in-picture player, sports mode,
 * recording, local and server time shift, and a background stream-info refresh. In pip, browsePip
 * finds a playable channel and builds the pip player, and changePipChannel stops playback and
 * requests the stream URL. Pip-mode list clicks and zaps are routed to changePipChannel, and a
 * long red key swaps main and pip. Listeners are added in startLive and removed in onStop.
 * Handlers are made in onCreate, wired to views in onCreateView and shut down in onDestroy, so
 * most members expect that order.
 */
package tv.solvinia.mol3.live.view

import app.live.EpgSingleDialog
import livedialog.LiveCallbacks
import app.live.LiveRecordDialogFragment
import app.live.OverlayDismissListener
import app.live.RecChannelClickListener
import livedialog.ServerTimeShiftConfirmListener
import app.live.StartRecordRunnable

import afr.AfrActivity
import afr.AfrView
import afr.ConfigProvider

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast

import app.util.AppHelpers

import app.di.BaseActivity

import channel.model.FavChannel

import app.zenlanex.ZenlaNexManager

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

import common.Pair

import dialogs.BaseDialog
import app.dialog3.PinEntryDialogFragment
import app.dialog3.TwoButtonDialog

import epg.EpgMgr
import epgcollect.CollectPipRegistry

import groups.CategoryGroup
import groups.CombinedGroup
import channel.group.Group

import java.util.Arrays
import java.util.Locale
import java.util.stream.Collectors

import livecontrol.LiveFilterPrefs
import livecontrol.ScreenType
import app.live2.SportsModeHandler
import livecontrol.SportsModeState

import app.live3.ChannelPlayChecker
import app.live3.LiveManager
import app.live3.LockChannelController
import livemanager.PipListener

import app.zapper.tasks.PipPlayerManager

import app.prefs.Preferences as PrefStore

import record.RecordEntry

import app.playback2.RecordingStatus
import app.playback2.TrackSelectionListener

import app.prefs2.PrefBackup.Settings2

import app.storage.StorageManager2

import app.tuner.TunerManager

import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.manager.InvalidUrlException
import tv.solvinia.mol3.live.pip.PipView
import tv.solvinia.mol3.real3.R

import app.screen.AppUtils
import app.screen.Logger2
import app.screen.StorageUtils

import app.aspect.AspectRatio

/**
 * pipView, pipIcon and streamInfoIcon stay null until onCreateView, and sportsModeHandler,
 * handlerThread and infoHandler stay null until onCreate. The non-null assertions throughout rely
 * on those having run.
 */
@SuppressLint("HandlerLeak")
@Suppress("UNUSED_PARAMETER", "RedundantVisibilityModifier")
class LiveFragmentTv() : LiveFragment(), ConfigProvider, LiveCallbacks {
    companion object {
        const val NO_CODE: Int = 0
        /**
         * Has the same value as the literal 8192 that onActionButtonClick checks and posts on
         * sportsModeHandler. While such a message is pending, the sports-mode button counts as
         * unavailable.
         */
        const val MSG_FILE_RECEIVED = 8192
        /**
         * Posted by pipStateListener.onUpdated with a group id as obj, and handleLiveMessage
         * reloads the list for it.
         */
        const val MSG_LIVE_SELECT_CHANNEL_POS = 16
        /**
         * Carries a Boolean obj that handleLiveMessage passes to setEpgCollecting.
         */
        const val MSG_PIP_EVENT_STATE_CHANGED = 48
        /**
         * Sent to infoHandler. LiveInfoHandler acts only on this value, 4096, which starts or
         * repeats the stream detail refresh.
         */
        const val MSG_RECEIVER_BOOT_COMPLETED = 4096

        /**
         * Static so it can be called without a fragment instance, and it does nothing when no pip
         * is running.
         */
        @JvmStatic
        fun stopPip() {
            val liveManager = LiveManager.InstanceHolder.instance
            if (liveManager.hasPip()) {
                AppHelpers.logDebug("LiveFragmentTv", "stopPip")
                liveManager.stopPip()
            }
        }
    }

    var streamInfoIcon: LiveStreamInfoIcon? = null
    var pipIcon: ImageView? = null
    /**
     * Holds the pending delayed pip change, if any. changeChannelDelayed replaces it, and clicks,
     * main channel changes and pip stop remove it from messageHandler.
     */
    var pipChannelRunnable: ChangePipChannelRunnable? = null
    /**
     * Created on the main looper in onCreate. Its checkCount and pending messages decide whether
     * the sports-mode button is enabled.
     */
    var sportsModeHandler: SportsModeHandler? = null

    /** Gives sportsModeHandler its way back to this fragment. */
    class SportsModeCallback(@JvmField val outer: LiveFragmentTv) : SportsModeHandler.SportsModeListener

    /** One sports-mode check ran on the playing channel. */
    fun onSportsModeCheck() {
        // The enable test in startLive and onActionButtonClick needs checkCount of at least 1, so
        // the first counted check is what makes sports mode usable.
        sportsModeHandler?.let { it.checkCount++ }
    }
    /**
     * Found in the activity's view tree in onCreateView, not in the fragment's own layout.
     */
    var pipView: PipView? = null
    var handlerThread: HandlerThread? = null
    /**
     * Runs on handlerThread's looper, so LiveInfoHandler builds its text on that background
     * thread.
     */
    var infoHandler: LiveInfoHandler? = null
    /**
     * DialogDismissListener clears this reference when its dialog is dismissed.
     */
    var dialog2: BaseDialog? = null

    /**
     * Registered with the record controller in startLive and removed in onStop.
     */
    val playbackListener: TrackSelectionListener = object : TrackSelectionListener {

        override fun onItemSelected(status: RecordingStatus) {
            // Only statuses of kind 2 switch the record indicator. A selection turns it on, and
            // onSearchRequested turns it off.
            if (2 == status.kind) {
                enableRecord(true)
            }
        }

        override fun onSearchRequested(status: RecordingStatus,
                                       text: String?,
                                       entry: RecordEntry?,
                                       first: Int,
                                       second: Int,
                                       third: Int,
                                       intPairs: ArrayList<Pair<Int, Int>>?,
                                       otherIntPairs: ArrayList<Pair<Int, Int>>?,
                                       stringPairs: ArrayList<Pair<String, String>>?) {
            if (2 == status.kind) {
                enableRecord(false)
            }
        }

        // Shows the elapsed recording time on the record button, and only when the recording is on
        // the channel now playing.
        override fun onIndexSelected(seconds: Int, status: RecordingStatus?) {
            if (status != null) {
                val currentChannel = LiveManager.InstanceHolder.instance.liveInfo.currentChannel
                if (status.channel.equals(currentChannel)) {
                    val container: LiveButtonContainer = buttonContainer
                    val minutes = seconds / 60
                    // Example: 3725 seconds gives 62 minutes, so the hours are 1, the minutes 2
                    // and the seconds 5, and the text reads 01:02:05.
                    val text = String.format(Locale.US, "%02d:%02d:%02d",
                        minutes / 60, minutes % 60, seconds % 60 % 60)
                    val actionLayout = container.actionLayout
                    val description = LiveActionButton.Description(text, false)
                    actionLayout.recordButton.setDescription(description)
                }
            }
        }
    }

    /**
     * Added to the frame-rate manager's listeners in startLive and removed in onStop.
     */
    val infoUpdateListener: InfoUpdateListener = InfoUpdateListener(this)

    /**
     * Posts to messageHandler rather than touching views here, so handleLiveMessage does the view
     * work on that handler's thread.
     */
    val pipStateListener: EpgMgr.EpgListener = object : EpgMgr.EpgListener {
        override fun onStarted(groupId: Int) {
            // The Boolean obj is true when EPG collection starts and false when it ends.
            messageHandler.sendMessage(messageHandler.obtainMessage(MSG_PIP_EVENT_STATE_CHANGED, true))
        }

        override fun onEnded() {
            messageHandler.sendMessage(
                messageHandler.obtainMessage(MSG_PIP_EVENT_STATE_CHANGED,
                    false))

        }

        // Only the group id is forwarded, and the finished flag is not used.
        override fun onUpdated(groupId: Int, finished: Boolean) {
            messageHandler.sendMessage(
                messageHandler.obtainMessage(MSG_LIVE_SELECT_CHANNEL_POS,
                    groupId))
        }
    }

    /**
     * Added to the pip state's listeners in startLive, with a duplicate check, and removed in
     * onStop.
     */
    val pipListener = object : PipListener {
        override fun onReady(channel: Channel?) {
            // Any onReady call puts the pip player into its error view, with a title and message
            // built from a new InvalidUrlException.
            val view = pipView!!
            val exception = InvalidUrlException()
            val tvView = view.player
            tvView.showErrorView()
            tvView.showErrorMessage(tvView.getErrorTitle(exception), tvView.getErrorMessage(exception), false)
        }

        override fun onUrl(channel: Channel?, url: String?) {
        }

        override fun onPipStopped() {
            Logger2.logInfo("LiveFragmentTv", "onPipChannelStopped")
            // Tears pip down in roughly the reverse of browsePip's setup. The pending delayed
            // change is dropped first, then the view is hidden, its shutter listener and help-hide
            // callback are removed, and the player is detached.
            messageHandler.removeCallbacks(pipChannelRunnable)
            val view = pipView!!
            AppHelpers.logDebug("PipView", "hide")
            view.visibility = View.GONE
            view.player.getExoPlayerView().shutterListeners.remove(view.shutterListener)
            view.handler.removeCallbacks(view.hideHelpRunnable)
            view.loadingView.visibility = View.GONE
            view.player.hideErrorView()
            view.player.detach()
            // The help overlay is dismissed only while the channel list is in pip mode, and the
            // pip button is always disabled.
            if (channelListLayout.isPipMode) {
                dismissPipHelp()
            }
            buttonContainer.setPipButtonEnable(false)
        }
    }

    /**
     * One shared instance keeps its countdown and toast between posts, and it reposts itself
     * through this field. handleLongPress, handleKeyUp and onPause reset it.
     */
    val cloudTimeShiftRunnable: CloudTimeShiftRunnable = CloudTimeShiftRunnable(this)

    /**
     * Gives the frame-rate code the afrIcon view as its config view.
     */
    override fun getConfig(): AfrView {
        return afrIcon
    }

    override fun showChannelInfo(channel: Channel?) {
        val handler = infoHandler!!
        // Starts the stream detail loop on infoHandler after 200 ms. LiveInfoHandler repeats it
        // every 5 s while the live layout stays shown, and hideInfoLayout removes it.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_RECEIVER_BOOT_COMPLETED, 0), 200)
        super.showChannelInfo(channel)
    }

    override fun changeChannelDelayed(channel: Channel?, group: Group?) {
        if (channelListLayout.isPipMode) {
            // Delay the pip channel change so that fast zapping in the list only tunes the last one
            messageHandler.removeCallbacks(pipChannelRunnable)
            // Example: picks at 0 s, 0.5 s and 1 s each remove the earlier runnable, so only the
            // third runs, at 2.5 s.
            val runnable = ChangePipChannelRunnable(channel, group, this)
            pipChannelRunnable = runnable
            messageHandler.postDelayed(runnable, 1500)
        } else {
            super.changeChannelDelayed(channel, group)
        }
    }

    override fun showClassicList() {
        // Pip is stopped before the classic list opens.
        stopPip()
        super.showClassicList()
    }

    override fun onSportsModeStateChanged(state: SportsModeState) {
        // Sports mode is stopped as soon as it reports itself unavailable, and an available state
        // changes nothing here.
        if (!state.isAvailable()) {
            sportsModeHandler!!.stop()
        }
    }

    override fun showRightPanel() {
        // Do nothing
    }

    /** The screen came back on: the playing channel's stream is requested again. */
    override fun onScreenOn() {
        LiveManager.InstanceHolder.instance.replayLastChannel()
    }

    override fun showLeftPanel() {
        // Playback opens only when checkTimeShiftReady finds a time-shift source.
        if (checkTimeShiftReady()) {
            val host: LiveActivity = getLiveActivity()
            host.gotoPlayback(true)
        }
    }

    override fun showEpgDialog() {
        // Requires a current channel, because a null one throws here.
        val channel = LiveManager.InstanceHolder.instance.liveInfo.currentChannel!!
        val fragment: EpgSingleDialog = EpgSingleDialog(channel)
        showDialog(fragment, "EpgSingleDialog")
    }

    override fun handleLiveMessage(message: Message) {
        val what = message.what
        // Only the two pip-related message codes are handled here, and every other message goes to
        // LiveFragment.
        if (what != MSG_LIVE_SELECT_CHANNEL_POS) {
            if (what != MSG_PIP_EVENT_STATE_CHANGED) {
                super.handleLiveMessage(message)
            } else {
                val collecting = message.obj as Boolean
                buttonContainer.actionLayout.setEpgCollecting(collecting)
            }
        } else {
            // Example: a message for group 7 reloads the list when the shown group's id is 7, or
            // when the shown group is a CombinedGroup whatever its id. Any other group returns
            // without a reload.
            val groupId = message.obj as Int
            if (channelListLayout.getGroupOfChannels().uid.groupId != groupId) {
                val group = channelListLayout.getGroupOfChannels()
                if (group !is CombinedGroup) {
                    return
                }
            }
            channelListLayout.presenter.reloadCurrentGroup()
        }
    }

    override fun onActionButtonClick(id: Int) {
        when (id) {
            R.id.live_action_button_cloud_time_shift -> {
                val liveManager = LiveManager.InstanceHolder.instance
                if (liveManager.liveInfo.currentChannel != null) {
                    // The cloud time shift needs its channel set on zenlaNexState before it
                    // starts.
                    val zenlaNex = zenlaNexState
                    val current = liveManager.liveInfo.currentChannel
                    zenlaNex.channel = current
                    zenlaNexState.startCloudTimeshift()
                } else {
                    Logger2.logError2("LiveFragmentTv", "channel is null for zenlanex play")
                }
            }

            R.id.live_action_button_sports_mode -> {
                AppHelpers.logDebug("LiveFragmentTv", "live_action_button_sports_mode")
                val handler = sportsModeHandler!!
                val current = LiveManager.InstanceHolder.instance.liveInfo.currentChannel
                val hasMessages = handler.hasMessages(8192)
                var started = 1
                val availability: Boolean
                val lastPtsDiffTime: Long
                // Sports mode is available only when no 8192 message is pending and at least one
                // check has been counted, which is the same test startLive makes with
                // MSG_FILE_RECEIVED.
                if (!hasMessages && handler.checkCount >= 1) {
                    availability = true
                } else {
                    availability = false
                }
                lastPtsDiffTime = LiveManager.getSportModeController().getLastPtsDiffTime()
                Logger2.logInfo("SportsModeHandler", "runSportsMode - isAvailable: " + availability + ", lastPtsDiffTime: " + lastPtsDiffTime)
                if (availability) {
                    // Sports mode itself runs only when lastPtsDiffTime is at least 4000, so 4500
                    // runs it and 3000 does not. The 10 s 8192 message is posted in both cases,
                    // which marks the button unavailable until that message is delivered.
                    if (lastPtsDiffTime >= 4000L) {
                        LiveManager.getSportModeController().runSportsMode()
                        handler.sendEmptyMessageDelayed(65536, 100L)
                    }
                    handler.sendEmptyMessageDelayed(8192, 10000)
                } else {
                    started = 0
                }
                // The handler's channel is set even when sports mode was unavailable, but the
                // button is disabled only when the press was accepted.
                handler.currentChannel = current
                if (started != 0) {
                    buttonContainer.setSportsModeButtonEnable(false)
                }
            }

            R.id.live_action_button_epg -> {
                Logger2.logInfo("LiveFragmentTv", "live_button_epg")
                // Pip is stopped before the EPG grid opens.
                stopPip()
                val host = getLiveActivity()
                host.showEpgGrid()
            }

            R.id.live_action_button_record -> {
                // Tuner channels cannot be recorded from this button, and the press is only
                // logged.
                if (LiveManager.InstanceHolder.instance.isPlayingTunerChannel()) {
                    Logger2.logInfo("LiveFragmentTv", "live_action_button_record - dummy channel")
                } else {
                    handleRecordEvent()
                }
            }

            R.id.live_action_button_pip -> {
                val liveManager = LiveManager.InstanceHolder.instance
                // The pip button toggles: it stops a running pip, or it searches for a channel to
                // start one.
                val isPipEnabled = liveManager.hasPip()
                if (isPipEnabled) {
                    stopPip()
                } else {
                    browsePip()
                }
            }
            else -> super.onActionButtonClick(id)
        }
    }

    override fun startLive(channel: Channel, group: Group) {
        // LiveFragment's own start runs first, before the listeners and sports-mode state below
        // are set up.
        super.startLive(channel, group)
        Logger2.logInfo("LiveFragmentTv", "onStart")

        val afrActivity = requireActivity() as AfrActivity
        val frameRateReady = afrActivity.isFrameRateReady
        val fallback = false
        // The frame-rate icon is only ever made visible here, never hidden.
        if (frameRateReady) {
            afrIcon.visibility = View.VISIBLE
        }

        val afrListeners = afrActivity.afrManager.listeners
        val updateListener = infoUpdateListener

        // The contains checks keep a repeated startLive from adding the same listener twice.
        if (!afrListeners.contains(updateListener)) {
            afrListeners.add(updateListener)
        }

        LiveManager.getRecController().addTrackListener(playbackListener)
        val liveManager = LiveManager.InstanceHolder.instance

        val pipListeners = liveManager.pipState.listeners

        val listener: PipListener = pipListener
        if (!pipListeners.contains(listener)) {
            pipListeners.add(listener)
        }

        // Unlike the listeners above, this one is added without a duplicate check, and onStop
        // removes it.
        CollectPipRegistry.broadcastListeners.addListener(pipStateListener)
        channelListLayout.presenter.registerListener()

        val current: Channel? = liveManager.liveInfo.currentChannel
        if (current != null) {
            // The sports-mode button shows only for a current non-TnChannel while playback is not
            // buffering. It is enabled by the same availability test as onActionButtonClick, and
            // because fallback is false, it is disabled otherwise.
            if ((current !is TnChannel) && !LiveManager.getPbController().isBuffering()) {
                buttonContainer.setSportsModeButtonVisible(true)
                val container: LiveButtonContainer = buttonContainer
                val handler = sportsModeHandler!!
                val available = (!handler.hasMessages(MSG_FILE_RECEIVED) && handler.checkCount >= 1)
                container.setSportsModeButtonEnable(if (available) true else fallback)
            } else {
                buttonContainer.setSportsModeButtonVisible(false)
            }
        } else {
            buttonContainer.setSportsModeButtonVisible(false)
        }

        // The sports-mode check starts for any current channel that is neither a FavChannel nor a
        // TnChannel, even when buffering kept the button hidden above.
        if (current != null && current !is FavChannel && current !is TnChannel) {
            sportsModeHandler!!.startCheck(current)
        }
    }

    /**
     * pipIcon holds the live_record_icon view. It blinks while recording and is hidden otherwise,
     * and the record button's enabled state follows the same flag.
     */
    fun enableRecord(isRecording: Boolean) {
        AppHelpers.logDebug("LiveFragmentTv", "enableRecord - isRecording: $isRecording")
        buttonContainer.setRecordButtonEnable(isRecording)
        if (isRecording) {
            pipIcon!!.visibility = View.VISIBLE
            val animation: Animation = AnimationUtils.loadAnimation(
                context,
                R.anim.record_icon_blink)
            pipIcon!!.startAnimation(animation)
        } else {
            pipIcon!!.clearAnimation()
            pipIcon!!.visibility = View.GONE
        }
    }

    override fun handleLongPress(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        when (keyCode) {
            // A long OK press opens pip, or shows the pip list, through handleOkLongKey.
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                handleOkLongKey()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY -> {
                // Acts only on true long presses. The first countdown toast appears at once
                // because the runnable is run directly, and later toasts come from its own
                // reposts. Releasing the key goes through handleKeyUp, which cancels the
                // countdown.
                if (event.isLongPress) {
                    val runnable: CloudTimeShiftRunnable = cloudTimeShiftRunnable
                    if (ZenlaNexManager.isCloudChannel(LiveManager.InstanceHolder.instance.liveInfo.currentChannel)) {
                        runnable.run()
                    } else {
                        // Non-cloud channels reuse the countdown's toast slot, so this
                        // not-supported toast replaces any countdown toast still showing.
                        val fragment: LiveFragmentTv = runnable.owner
                        fragment.hideInfoLayout(false)
                        val string: String = fragment.getString(R.string.not_supported)
                        val previous = runnable.toast
                        previous?.cancel()
                        runnable.toast = Toast.makeText(fragment.getContext(), string, Toast.LENGTH_SHORT)
                        runnable.toast!!.show()
                    }
                }
                return true
            }

            KeyEvent.KEYCODE_PROG_RED -> {
                // The swap needs no function modifier, a running pip and no active recording. In
                // every case the key is still consumed.
                if (!event.isFunctionPressed) {
                    val liveManager = LiveManager.InstanceHolder.instance
                    if (liveManager.hasPip()) {
                        getLiveActivity()
                        if (LiveActivity.isRecording()) {
                            getLiveActivity().showNowRecordingError()
                        } else {
                            getLiveActivity().reLockLive()
                            // Swap main and pip channels together with their lock data and tuner sessions
                            Logger2.logInfo("LiveMgr", "swapPip")
                            val pipState = liveManager.pipState
                            val pipChannel = pipState.channel
                            val pipGroup = pipState.playbackHelper
                            val liveInfo = liveManager.liveInfo
                            val mainChannel = liveInfo.currentChannel
                            val mainGroup = liveInfo.currentGroup
                            // Main and pip trade channels and groups: pip takes the old main pair,
                            // and liveInfo takes the old pip pair.
                            pipState.channel = mainChannel
                            pipState.playbackHelper = mainGroup
                            liveInfo.setLiveInfo(pipChannel, pipGroup)
                            val pipLock = pipState.lockManager
                            val pipLockData = pipLock.lockData
                            val mainLock = liveManager.lockChannelController
                            val mainLockData = mainLock.lockData
                            // Each lock controller receives a new LockChannelData built from the
                            // other controller's data.
                            pipLock.lockData = LockChannelController.LockChannelData(mainLockData)
                            mainLock.lockData = LockChannelController.LockChannelData(pipLockData)
                            val tunerManager = TunerManager.instance
                            val mainType = ScreenType.MAIN
                            val tunerController = tunerManager.slots
                            val mainSession = tunerController.findSlot(mainType)
                            val pipType = ScreenType.PIP
                            val pipSession = tunerController.findSlot(pipType)
                            // Tuner slots swap their screen types too, and a slot that is not
                            // found is skipped.
                            if (mainSession != null) {
                                mainSession.type = pipType
                            }
                            if (pipSession != null) {
                                pipSession.type = mainType
                            }
                            // The main player is re-tuned to the former pip channel, which
                            // liveInfo now holds.
                            liveManager.changeChannel(liveInfo.currentChannel, liveInfo.currentGroup)
                            val newPipChannel = pipState.channel
                            val newPipGroup = pipState.playbackHelper
                            // Restarts the pip player on the channel pipState now holds, using the
                            // same stop, cancel, listen and request steps as changePipChannel. A
                            // FavChannel gets no URL request.
                            pipState.zapperPip.stopPlayback()
                            pipState.channel = newPipChannel
                            pipState.playbackHelper = newPipGroup
                            val requester = pipState.urlRequester
                            requester.job?.cancel()
                            requester.addListener(pipState.requestCallback)
                            if (newPipChannel !is FavChannel) {
                                requester.requestUrl(newPipChannel, 0L)
                            }
                            AppHelpers.logDebug("LiveMgr",
                                "swapPip - main screen lock data: " + mainLock.lockData + ", pip screen lock data: " + pipLock.lockData)
                            val swappedChannel = pipState.channel
                            // When the new pip channel is locked, the pip view is reset.
                            if (pipState.lockManager.shouldBlock(swappedChannel)) {
                                pipView!!.resetView(true)
                            }
                            pipView!!.player.hideErrorView()
                            Logger2.logInfo("LiveFragmentTv",
                                "swapPip - call swap pip - live service info : " + liveInfo.currentChannel + ", name: " + liveInfo.currentChannel!!.name
                                    + ", live group item : " + liveInfo.currentGroup + ", pip service info : " + pipState.channel + ", name: "
                                    + pipState.channel.name + ", pip group item : " + pipState.playbackHelper)
                            if (channelListLayout.isShown) {
                                dismissPipHelp()
                            }
                            // The main info layout is redrawn for the new main channel at position
                            // 0, and then the pip label is updated for the new pip channel.
                            presentChannel(liveInfo.currentGroup!!, liveInfo.currentChannel!!, 0, true)
                            updatePipChannelInfo(pipState.channel, pipState.playbackHelper)
                        }
                    }
                }
                return true
            }

            else -> return super.handleLongPress(event)
        }
    }

    fun handleOkLongKey() {
        val activityManager =
            requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Low-RAM devices get no pip at all, which matches onResume hiding the pip button on them.
        if (activityManager.isLowRamDevice) {
            return
        }
        // A long OK press is ignored while the channel list is shown.
        if (channelListLayout.isShown) {
            return
        }

        hideInfoLayout(false)
        val liveManager = LiveManager.InstanceHolder.instance
        if (!liveManager.hasPip()) {
            browsePip()
        } else {
            val pipState = liveManager.pipState
            val group = pipState.playbackHelper
            Logger2.logInfo(
                "LiveFragmentTv",
                "handleOkLongKey - " + group.uid + ", group name: " + group.name + ", service type:" + liveManager.liveInfo.streamType)
            val pipChannel = pipState.channel
            // A pip without a channel is only logged, and no list opens.
            if (pipChannel == null) {
                Logger2.logInfo("LiveFragmentTv", "handleOkLongKey - couldn't found sub channel")
            } else {
                showChannelListPip(pipChannel, group)
            }
        }
    }

    /**
     * Keeps the last toast from showToast so that each new toast cancels the previous one.
     */
    var toast: Toast? = null

    fun showToast(messageId: Int) {
        if (toast != null) {
            toast?.cancel()
        }
        toast = Toast.makeText(activity, messageId, Toast.LENGTH_SHORT)
        toast?.show()
    }

    fun browsePip() {
        // Search the groups, starting after the current main channel, for the next channel playable in pip
        val liveManager = LiveManager.InstanceHolder.instance
        val liveInfo = liveManager.liveInfo
        val currentGroup = liveInfo.currentGroup
        val currentChannel = liveInfo.currentChannel
        // Example: with 4 groups and the current group at index 2, groupEnd is 6, so groups 2, 3,
        // 0 and 1 are each visited once. With no groups, indexOf gives -1, groupEnd is -1, and the
        // loop ends at once with nothing found.
        val groups: List<*> = liveManager.getGroupsForStreamType(liveInfo.streamType)
        var groupIndex = groups.indexOf(currentGroup)
        // Hidden category groups are searched only when the current group is itself a hidden
        // category.
        val includeHidden = if (currentGroup is CategoryGroup && currentGroup.isHidden()) 1 else 0
        AppHelpers.logDebug("ChannelBrowser", "browsePip - live group/channel:" + currentGroup + "/" + currentChannel)
        val groupEnd = groups.size + groupIndex
        var found: ChannelPlayChecker.BrowseDataPip?
        search@ while (true) {
            if (groupIndex >= groupEnd) {
                found = null
                break
            }
            val group = groups[groupIndex % groups.size] as Group
            if (includeHidden != 0 || group !is CategoryGroup || !group.isHidden()) {
                // Custom groups under the favorites-only filter are narrowed to favorite channels
                // before searching.
                val onlyFavorite = if (group.isCustom() && LiveFilterPrefs.isOnlyFavoriteFilter()) 1 else 0
                var channels: List<*> = group.channels
                if (onlyFavorite != 0) {
                    val favorites = ArrayList<Channel>()
                    for (channel in group.channels) {
                        if (channel.isFavorite()) {
                            favorites.add(channel)
                        }
                    }
                    channels = favorites
                }
                AppHelpers.logDebug("ChannelBrowser", "browsePip - " + group + ", channel size:" + channels.size)
                if (!channels.isEmpty()) {
                    var channelIndex: Int
                    // In the current group, the scan starts right after the current channel and
                    // wraps around. With 5 channels and the current one at 1, it tries 2, 3, 4, 0
                    // and finally 1. A current channel missing from the group gives index -1, so
                    // the scan starts at 0.
                    if (currentGroup == group) {
                        channelIndex = channels.indexOf(currentChannel) + 1
                    } else {
                        channelIndex = 0
                    }
                    val channelEnd = channels.size + channelIndex
                    while (channelIndex < channelEnd) {
                        val channel = channels[channelIndex % channels.size] as Channel
                        // Only a check result of 1 for the PIP screen accepts a channel, and the
                        // first accepted channel ends both loops.
                        if (ChannelPlayChecker.check(channel, ScreenType.PIP) == 1) {
                            found = ChannelPlayChecker.BrowseDataPip(channel, group)
                            break@search
                        }
                        channelIndex++
                    }
                }
            }
            groupIndex++
        }
        if (null == found) {
            // If no playable channel is found anywhere, pip stays off and a toast is shown.
            showToast(R.string.not_available)
        } else {
            val manager = LiveManager.InstanceHolder.instance

            val context = getContext()

            val eventListener = object : Player.Listener {
                // A renderer error whose format exceeds capabilities gets its own message, and any
                // other error uses the player's error title and message.
                override fun onPlayerError(error: ExoPlaybackException) {
                    AppHelpers.logDebug("LiveFragmentTv",
                        "onPlayerError - pip: " + if (error.cause != null) error.cause!!.javaClass.simpleName else error)
                    // A renderer that cannot decode the format within its capabilities gets its own
                    // message instead of the generic error text.
                    if (error.type == ExoPlaybackException.TYPE_RENDERER &&
                        error.rendererFormatSupport == C.FORMAT_EXCEEDS_CAPABILITIES) {
                        val view = pipView!!
                        val message = getString(R.string.msg_capability_exceeded)
                        val tvView = view.player
                        tvView.showErrorView()
                        tvView.showErrorMessage(message, "", false)
                    } else {
                        val tvView = pipView!!.player
                        tvView.showErrorView()
                        tvView.showErrorMessage(tvView.getErrorTitle(error), tvView.getErrorMessage(error), false)
                    }
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    // The video surface is revealed only once the pip player reports STATE_READY.
                    if (playbackState == Player.STATE_READY) {
                        AppHelpers.logDebug("LiveFragmentTv",
                            "onPlaybackStateChanged - pip - show video surface")
                        pipView!!.setVideoSurfaceVisibility(View.VISIBLE)
                    }
                }
            }

            // A new PipPlayerManager is set on pipState before changePipChannel runs, because
            // changePipChannel calls stopPlayback on pipState.zapperPip without a null check.
            val callback = LiveScreen.PipCallback(LiveScreen(pipView!!))

            val pipState = manager.pipState
            val player = PipPlayerManager(context)
            pipState.zapperPip = player
            player.eventListener = eventListener
            player.callback = callback

            val channel = found.channel

            AppHelpers.logDebug("LiveFragmentTv", "startPip - " + channel.name)

            val group = found.group
            changePipChannel(channel, group)
            val view = pipView!!
            // The ExoPlayer is read after changePipChannel and attached to the pip view. The
            // shutter listener added here is removed again in onPipStopped.
            val exoPlayer: SimpleExoPlayer = manager.pipState.zapperPip.player
            AppHelpers.logDebug("PipView", "show")
            view.visibility = View.VISIBLE
            view.player.getExoPlayerView().setPlayer(exoPlayer)
            view.resetView(true)
            view.player.getExoPlayerView().addShutterListener(view.shutterListener)
            view.player.attach()
            view.showHelpView(channel, group, true)

            // The pip button is enabled, and the list opens in pip mode on the new pip channel.
            buttonContainer.setPipButtonEnable(true)
            showChannelListPip(channel, group)
        }
    }

    fun updatePipChannelInfo(channel: Channel?, group: Group?) {
        AppHelpers.logDebug("LiveFragmentTv", "updatePipChannelInfo - pip change : $channel")
        // Only the pip view's channel label changes, and playback is left as it is.
        pipView!!.updateChannelName(channel, group)
    }

    override fun updateStreamIcons() {
        super.updateStreamIcons()

        // Tuner channels never show a quality icon.
        if (!LiveManager.InstanceHolder.instance.isPlayingTunerChannel()) {
            var resId: Int
            getLiveActivity()

            val resolution = LiveManager.getLivePlayer().getViewSize()

            val width = resolution[0]
            val height = resolution[1]
            if (width > 0 && height > 0) {
                // Examples: 720x576 meets the second SD bound, 1280x720 is HD and 1920x1080 is
                // FHD. 3840x2160 meets the 4K bound and 7680x4320 the 8K bound, and both use the
                // 4K icon. 10000x5000, or any zero size, hides the icon.
                if (width <= 720 && height <= 480 || width <= 768 && height <= 576 || width <= 960 && height <= 544) {
                    resId = R.drawable.new_ic_sd
                } else if (width <= 1280 && height <= 720) {
                    resId = R.drawable.new_ic_hd
                } else if (width <= 1920 && height <= 1080) {
                    resId = R.drawable.new_ic_fhd
                } else if (width <= 4096 && height <= 2160 || width <= 8192 && height <= 4320) { // 4K, 8K
                    resId = R.drawable.new_ic_4k
                } else { // Higher resolution
                    resId = -1
                }
            } else {
                resId = -1
            }

            if (resId <= 0) {
                streamInfoIcon!!.hide()
            } else {
                streamInfoIcon!!.setImage(resId)
                // Visibility is set only when it actually changes.
                if (streamInfoIcon!!.visibility != View.VISIBLE) {
                    streamInfoIcon!!.visibility = View.VISIBLE
                }
            }
        } else {
            streamInfoIcon!!.hide()
        }
    }

    override fun handleChannelClick(channel: Channel, group: Group) {
        // A click cancels any pending delayed pip change first, so a runnable left over from
        // earlier zapping cannot override it 1.5 s later.
        messageHandler.removeCallbacks(pipChannelRunnable)
        if (channelListLayout.isPipMode) {
            Logger2.logInfo("LiveFragmentTv", "onPipChannelClick")
            val liveManager = LiveManager.InstanceHolder.instance
            // The last channel cannot be put into pip, so only a toast appears.
            if (liveManager.isLastChannel(channel)) {
                showToast(R.string.not_supported)
            } else {
                val pipState = liveManager.pipState
                val pipChannel = pipState.channel
                // Clicking the channel already in pip only dismisses the help. If the click came
                // from another group, pip also moves to that group without restarting playback.
                if (if (pipChannel != null) pipChannel.equals(channel) else false) {
                    dismissPipHelp()
                    if (!pipState.playbackHelper.equals(group)) {
                        liveManager.setPipGroup(group)
                    }
                } else {
                    // A different channel switches pip at once, without changeChannelDelayed's
                    // delay, and the list closes.
                    channelNumberInput.visibility = View.GONE
                    changePipChannel(channel, group)
                    updatePipChannelInfo(channel, group)
                    channelListLayout.hide()
                }
            }
        } else {
            super.handleChannelClick(channel, group)
        }
    }

    fun changePipChannel(channel: Channel?, group: Group?) {
        // A null channel does nothing. Otherwise lastChannel is cleared and the running request
        // cancelled before the new channel is set.
        if (channel != null) {
            androidx.fragment.app.TextBuilders.appendAndLogDebug(StringBuilder("changeChannelPip - channel: "), channel.name, "LiveFragmentTv")
            val liveManager = LiveManager.InstanceHolder.instance
            val pipState = liveManager.pipState
            val urlRequester = pipState.urlRequester
            urlRequester.lastChannel = null
            val requestJob = urlRequester.job
            if (requestJob != null) {
                requestJob.cancel(null)
            }
            val zapperPip = pipState.zapperPip
            if (zapperPip != null) {
                zapperPip.stopPlayback()
            }
            // The pip view is reset and any error view hidden before the new stream arrives.
            pipView!!.resetView(true)
            pipView!!.player.hideErrorView()
            val listLayout = channelListLayout
            // The list moves to the new channel only while it is in pip mode.
            if (listLayout.isPipMode) {
                listLayout.onChannelChanged(channel, group)
            }

            val state = liveManager.pipState
            // pipState.zapperPip must already exist here, and browsePip sets it before calling
            // this.
            state.zapperPip.stopPlayback()
            state.channel = channel
            state.playbackHelper = group
            val requester = state.urlRequester
            requester.job?.cancel()
            requester.addListener(state.requestCallback)
            // A FavChannel gets no URL request.
            if (channel !is FavChannel) {
                requester.requestUrl(channel, 0L)
            }
            // A locked channel opens the PIN dialog, and PinResultCallback records the answer and
            // restarts pip on this channel and group.
            if (state.lockManager.shouldBlock(channel)) {
                val host = getLiveActivity()
                host.showPinDialog(getView(), PinResultCallback(channel, group), null, 2)
            }
        }
    }

    override fun presentChannel(group: Group, channel: Channel, posChannel: Int, hasGuideBar: Boolean) {
        val recordingChannel = LiveManager.getRecController().getRecordingChannel()
        // While another channel is recording, the record button shows that channel's name.
        // Recording the shown channel, or nothing, leaves the button alone.
        if (recordingChannel != null && recordingChannel != channel) {
            Logger2.logInfo("LiveFragmentTv", "showInfoLayoutSimple - in recording - $recordingChannel")
            buttonContainer.setRecordButtonDescription(recordingChannel.name)
        }

        super.presentChannel(group, channel, posChannel, hasGuideBar)
    }

    fun showChannelListPip(channel: Channel, group: Group?) {
        Logger2.logInfo("LiveFragmentTv", "showChannelListPip")
        hideInfoLayout(false)
        pipView!!.showHelpView(channel, group, true)
        val listLayout: LiveChannelListLayout = channelListLayout
        Logger2.logInfo("LiveChannelListLayout", "showChannelListPip - $group")
        // Example: entering pip mode from the normal list always forces a rebuild with
        // changeGroupForce. changeGroup is used only when the list was already in pip mode and the
        // favorites' lastUpdateTime equals favoriteVersion.
        val wasPipMode = listLayout.isPipMode
        listLayout.isPipMode = true
        val lastVersion = listLayout.favoriteVersion
        val currentVersion = LiveManager.InstanceHolder.instance.channelMgr.favorites.lastUpdateTime
        var changed: Int
        if (lastVersion != currentVersion) {
            listLayout.favoriteVersion = currentVersion
            changed = 1
        } else {
            changed = 0
        }
        if (changed == 0 && wasPipMode) {
            // group must be non-null, because a null group throws here.
            listLayout.presenter.changeGroup(group!!)
        } else {
            listLayout.presenter.changeGroupForce(group!!)
        }

        listLayout.presenter.updateLiveItem(channel, group!!)
        listLayout.presenter.scrollToChannel(channel)
        // The left filter shows only for a custom group under the favorites-only filter.
        val isExistFavoriteFilter =
            listLayout.presenter.currentGroup().isCustom() && LiveFilterPrefs.isOnlyFavoriteFilter()
        val guideLayout: LiveChannelListGuideLayout = listLayout.guideLayout
        guideLayout.setLeftFilterVisible(isExistFavoriteFilter)
        guideLayout.setLeftFilterVisible(
            listLayout.presenter.currentGroup().isCustom() && LiveFilterPrefs.isOnlyFavoriteFilter())
        guideLayout.setLeftGuideVisible(true)
        listLayout.channelGridView.requestFocus()
        listLayout.visibility = View.VISIBLE
    }

    fun handleRecordEvent() {
        AppHelpers.logDebug("LiveFragmentTv", "handleRecordEvent")
        getLiveActivity()
        // While recording, the press opens a dialog about the recording channel instead of
        // starting another recording.
        if (LiveActivity.isRecording()) {
            val recordingChannel = LiveManager.getRecController().getRecordingChannel()

            val dialog = LiveRecordDialogFragment()
            val clickListener = RecChannelClickListener(this, recordingChannel, dialog)
            dialog.clickListener = clickListener
            val recordChannelLayout = dialog.recordChannelLayout
            if (recordChannelLayout != null) {
                recordChannelLayout.setOnClickListener(clickListener)
            }
            showDialog2(dialog, "LiveRecordDialogFragment")
        } else {

            // Otherwise a record path is chosen first, then a PIN is asked for, and only then does
            // StartRecordRunnable start recording to that path. A null path shows a storage
            // warning instead.
            StorageUtils.requestRecordPath(activity,
                object : StorageUtils.RecordPathCallback {
                    override fun onPathSelected(path: String?) {
                        if (path != null) {
                            val host = this@LiveFragmentTv.getLiveActivity()
                            PinEntryDialogFragment.requestPin(host,
                                1,
                                StartRecordRunnable(host, path))
                        } else {
                            AppUtils.showToastText(this@LiveFragmentTv.getActivity(),
                                1, this@LiveFragmentTv.getString(R.string.warning) + ": " + this@LiveFragmentTv.getString(R.string.storage_disconnected))
                        }
                    }

                })
        }
    }

    fun checkTimeShiftReady(): Boolean {
        val isRecording = LiveManager.getRecController().isRecording()
        val ready = true
        // isLiveRealRec is true when the recording channel is the one on screen, and it requires a
        // current channel whenever a recording runs.
        val isLiveRealRec = isRecording &&
            LiveManager.InstanceHolder.instance.liveInfo.currentChannel!!.equals(LiveManager.getRecController().getRecordingChannel())
        // With local time shift on, finding no storage of type 1, 2 or 4 gives a warning and
        // false. Otherwise the result is true when seeking or when recording the shown channel.
        // With local time shift off, only recording the shown channel gives true.
        if (Settings2.isLocalTimeshiftEnabled()) {
            val storageInfos = StorageManager2.InstanceHolder.instance.storageInfos
            var found = 0
            if (storageInfos != null && storageInfos.size > 0) {
                for (storageInfo in storageInfos) {
                    val storageType = storageInfo.type
                    if (storageType == 1 || storageType == 2 || storageType == 4) {
                        found = 1

                        break
                    }
                }
            }

            if (0 == found) {
                AppUtils.showToastText(getContext(), 1,
                    getString(R.string.warning) + ": " + getString(R.string.storage_disconnected))
                return false
            }

            // Seeking on the playback controller counts as a time-shift source.
            val isTsRec = LiveManager.getPbController().isSeeking()
            Logger2.logInfo("LiveFragmentTv", "checkTimeShiftReady - isLiveRealRec:" + isLiveRealRec + ", isTsRec:" + isTsRec)
            return if (!isTsRec && !isLiveRealRec) false else ready
        } else {
            Logger2.logInfo("LiveFragmentTv", "checkTimeShiftReady - isLiveRealRec:$isLiveRealRec")
            return isLiveRealRec
        }
    }

    fun checkServerTimeShift(channel: Channel?): Boolean {
        getLiveActivity()
        // A running recording blocks server time shift: an error shows and the result is false.
        // Every other path returns true.
        if (!LiveActivity.isRecording()) {
            val liveManager = LiveManager.InstanceHolder.instance
            // For the last channel, the cloud time shift starts directly. If that channel is
            // locked, the PIN state is reset and the channel is re-tuned through changeChannel
            // instead.
            if (liveManager.isLastChannel(channel)) {
                val zenlaNex = zenlaNexState
                zenlaNex.channel = channel
                val lockController = liveManager.lockChannelController
                if (lockController.shouldBlock(channel)) {
                    lockController.resetStateIfPinDenied()
                    changeChannel(channel!!, channelListLayout.getGroupOfChannels(), true)
                } else {
                    zenlaNexState.startCloudTimeshift()
                }
                return true
            } else {
                // Any other channel first gets a confirmation dialog.
                // ServerTimeShiftConfirmListener receives the channel and the list's current
                // group, and OverlayDismissListener handles the dismissal.
                val groupItem = channelListLayout.getGroupOfChannels()
                hideAllLayouts()
                val title = getString(R.string.confirm)
                val message = getString(R.string.server_timeshift_enter_message)
                val positive = getString(R.string.ok)
                val negative = getString(R.string.cancel)
                val dialog = TwoButtonDialog(
                    R.drawable.ic_round_border_confirm, 1, title, message, null, positive, negative)
                dialog.checked = false
                dialog.callback = ServerTimeShiftConfirmListener(this, channel, groupItem, dialog)
                dialog.dismissListener = OverlayDismissListener(this)
                showDialog2(dialog, "TwoButtonDialog")
                return true
            }
        } else {
            val host = getLiveActivity()
            host.showNowRecordingError()
            return false
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The thread is started before its looper is read, since HandlerThread.getLooper returns
        // null for a thread that is not alive.
        handlerThread = HandlerThread("LiveFragmentTv_HandlerThread")
        handlerThread!!.start()
        infoHandler = LiveInfoHandler(handlerThread!!.looper, this)
        val mainLooper = Looper.getMainLooper()
        // Sports mode runs on the main looper, not on the info thread.
        sportsModeHandler = SportsModeHandler(mainLooper)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val view = super.onCreateView(inflater, group, bundle)!!
        pipIcon = view.findViewById<View>(R.id.live_record_icon) as ImageView
        streamInfoIcon = view.findViewById<View>(R.id.live_info_stream_info_icon_tv_quality) as LiveStreamInfoIcon
        // The quality icon starts with the HD image until updateStreamIcons sets the real one.
        streamInfoIcon!!.setImage(R.drawable.new_ic_hd)
        (infoContainer.findViewById<View>(R.id.live_info_detail_layout) as DetailLayout)
            .setOnVisibilityChangedListener(object : DetailLayout.OnVisibilityChangedListener {})
        // pipView comes from the hosting activity, so it is shared with the activity's layout.
        pipView = activity!!.findViewById<View>(R.id.live_pip_view) as PipView
        val navigationLayout = buttonContainer.navigationLayout
        navigationLayout.epgButton.visibility = View.VISIBLE
        // Needs sportsModeHandler from onCreate, and onDestroy clears this listener again.
        sportsModeHandler!!.listener = SportsModeCallback(this)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending info messages are dropped before the thread quits, and sports mode is stopped
        // and unlinked from the fragment.
        infoHandler!!.removeCallbacksAndMessages(null)
        handlerThread!!.quitSafely()
        sportsModeHandler!!.stop()
        sportsModeHandler!!.listener = null
    }

    override fun onPause() {
        super.onPause()
        AppHelpers.logDebug("LiveFragmentTv", "onPause")
        // Pausing stops the info loop and cancels the cloud countdown, resetting it to 3 so that a
        // later long press starts from the top.
        infoHandler!!.removeCallbacksAndMessages(null)
        infoContainer.detailRefreshProgress.visibility = View.INVISIBLE
        val runnable = cloudTimeShiftRunnable
        val countdownToast = runnable.toast
        countdownToast?.cancel()
        runnable.countdown = 3
        runnable.owner.messageHandler.removeCallbacks(runnable)
    }

    override fun onResume() {
        super.onResume()
        AppHelpers.logDebug("LiveFragmentTv", "onResume")
        getLiveActivity()
        // The record indicator and pip button are matched to the current recording and pip state
        // on every resume, and low-RAM devices hide the pip button.
        enableRecord(LiveActivity.isRecording())
        AppHelpers.logDebug("LiveFragmentTv", "refreshPipButton")
        if (!(requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice) {
            buttonContainer.setPipButtonEnable(LiveManager.InstanceHolder.instance.hasPip())
            buttonContainer.setPipButtonVisible(true)
        } else {
            buttonContainer.setPipButtonVisible(false)
        }
        // The EPG-collecting mark is set from EpgMgr's current state rather than waiting for a
        // pipStateListener message.
        val collecting = EpgMgr.isEpgUpdating()
        buttonContainer.actionLayout.setEpgCollecting(collecting)
    }

    override fun onStop() {
        super.onStop()
        AppHelpers.logDebug("LiveFragmentTv", "onStop")
        // Pip is stopped, and the listeners added in startLive are removed.
        stopPip()
        LiveManager.InstanceHolder.instance.pipState.listeners.remove(pipListener)
        LiveManager.getRecController().removeTrackListener(playbackListener)
        val topActivity = AppUtils.getTopActivity(getContext())
        // If LiveActivity is still on top, only the pending 12288 and 4096 sports-mode messages
        // and the check count are cleared. Otherwise the handler is fully stopped.
        if (topActivity != null && LiveActivity::class.java.name == topActivity.className) {
            val handler = sportsModeHandler!!
            Logger2.logInfo("SportsModeHandler", "stopRunning")
            handler.removeMessages(12288)
            handler.removeMessages(4096)
            handler.checkCount = 0
        } else {
            sportsModeHandler!!.stop()
        }
        (requireActivity() as AfrActivity).afrManager.listeners.remove(infoUpdateListener)
        CollectPipRegistry.broadcastListeners.removeListener(pipStateListener)
        val controller = channelListLayout.presenter
        if (controller != null) {
            controller.unregisterListener()
        }
    }

    override fun onMessage(message: String?) {
        // Do nothing
    }

    override fun onReady() {
        Logger2.logInfo("LiveFragmentTv", "onMainChannelStopRequested")
        // Disables the sports-mode button and clears its pending 4096 message and check count, so
        // the button's availability test fails until a new check is counted.
        buttonContainer.setSportsModeButtonEnable(false)
        val handler = sportsModeHandler!!
        Logger2.logInfo("SportsModeHandler", "clearCheck")
        handler.removeMessages(4096)
        handler.checkCount = 0
    }

    override fun onChannelChanged(channel: Channel, group: Group, previousChannel: Channel?) {
        super.onChannelChanged(channel, group, previousChannel)
        Logger2.logInfo("LiveFragmentTv", "onMainChannelStartRequested - channel : $channel, group item : $group")
        // A main channel change drops any pending pip change, and the list follows the main
        // channel only outside pip mode.
        messageHandler.removeCallbacks(pipChannelRunnable)
        val channelListLayout = channelListLayout
        if (!channelListLayout.isPipMode) {
            channelListLayout.onChannelChanged(channel, group)
        }

        // A sports-mode check starts, with the button shown but disabled, only for a
        // non-TnChannel, non-FavChannel that lockChannelController.shouldBlock reports. All other
        // channels hide the button.
        if (channel !is TnChannel && channel !is FavChannel
            && LiveManager.InstanceHolder.instance.lockChannelController.shouldBlock(channel)) {
            sportsModeHandler!!.startCheck(channel)
            buttonContainer.setSportsModeButtonVisible(true)
            buttonContainer.setSportsModeButtonEnable(false)
        } else {
            buttonContainer.setSportsModeButtonVisible(false)
        }
    }

    override fun dismissPipHelp() {
        // The pip help view is hidden only while pip runs, and LiveFragment's own dismissal always
        // follows.
        if (LiveManager.InstanceHolder.instance.hasPip()) {
            pipView!!.hideHelpView()
        }
        super.dismissPipHelp()
    }

    override fun hideInfoLayout(animate: Boolean) {
        // Removing the 4096 message ends LiveInfoHandler's refresh loop when the info layout
        // hides.
        infoHandler!!.removeMessages(MSG_RECEIVER_BOOT_COMPLETED)
        super.hideInfoLayout(animate)
    }

    override fun hideStreamIcons() {
        super.hideStreamIcons()
        // Also hides the quality icon that updateStreamIcons manages.
        streamInfoIcon!!.hide()
    }

    override fun handleKeyDown(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        // Key codes 23 and 66 are handled here only as a long press, which goes to
        // handleOkLongKey. A short press falls through to LiveFragment.
        if (keyCode != 23 && keyCode != 66) {
            when (keyCode) {
                KeyEvent.KEYCODE_F5 -> {
                    // Switch to the next video aspect ratio
                    val current = AspectRatio.AspectRatioResolver.current()
                    val ratios = Arrays.stream(AspectRatio.values()).collect(Collectors.toList())
                    // The index is taken modulo 5, so index 4 wraps to 0, and an unknown current
                    // ratio (index -1) gives 0. The F5 case then still falls through to
                    // LiveFragment's handling.
                    val next = ratios[(ratios.indexOf(current) + 1) % 5]
                    val host = getLiveActivity()
                    // The new ratio is stored in the pref_live_video_format preference before the
                    // status is shown.
                    PrefStore.setIntPref(next.value, "pref_live_video_format")
                    AspectRatio.showStatus(host)
                }

                KeyEvent.KEYCODE_MEDIA_STOP -> {
                    val host = getLiveActivity()
                    // Stop resumes through onStart when time shift is ready and buffering.
                    // Otherwise an existing recording offers the stop dialog, and the key is
                    // consumed either way.
                    if (checkTimeShiftReady() && LiveManager.getPbController().isBuffering()) {
                        LiveManager.getPbController().onStart()
                    } else if (LiveManager.getRecController().hasRecording()) {
                        host.showStopRecordingDialog()
                    }

                    return true
                }

                KeyEvent.KEYCODE_MEDIA_NEXT -> {
                    // Next, previous, rewind and fast forward act only when checkTimeShiftReady
                    // allows, and each is consumed either way.
                    if (checkTimeShiftReady() && LiveManager.getPbController().isBuffering()) {
                        LiveManager.getPbController().onStart()
                        getLiveActivity().gotoPlayback(false)
                    }

                    return true
                }

                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                    if (checkTimeShiftReady()) {
                        LiveManager.getPbController().onStatusChanged(0)
                        getLiveActivity().gotoPlayback(false)
                    }

                    return true
                }

                KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    if (checkTimeShiftReady()) {
                        LiveManager.getPbController().onStop()
                        getLiveActivity().gotoPlayback(false)
                    }

                    return true
                }

                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    if (checkTimeShiftReady() && LiveManager.getPbController().isBuffering()) {
                        LiveManager.getPbController().onReset()
                        getLiveActivity().gotoPlayback(false)
                    }

                    return true
                }
            }
        } else {
            if (event.isLongPress) {
                handleOkLongKey()
                return true
            }
        }

        return super.handleKeyDown(event)
    }

    override fun handleKeyUp(event: KeyEvent, longPressed: Boolean): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_ESCAPE -> {
                getLiveActivity()
                // Escape while recording, with a channel playing and neither the list nor the live
                // layout shown, offers the stop-recording dialog on a short press and is consumed.
                // A long press is only logged.
                if (LiveActivity.isRecording() && LiveManager.InstanceHolder.instance.liveInfo.currentChannel != null
                    && !channelListLayout.isShown && !liveLayout.isShown) {
                    if (!longPressed) {
                        getLiveActivity().showStopRecordingDialog()
                    } else {
                        Logger2.logInfo("LiveFragmentTv",
                            "ignore " + KeyEvent.keyCodeToString(event.keyCode) + " / "
                                + KeyEvent.actionToString(event.action))
                    }
                    return true
                }
                return super.handleKeyUp(event, longPressed)
            }

            KeyEvent.KEYCODE_MEDIA_RECORD -> {
                // Record acts only on a short press, and tuner channels are only logged.
                if (!longPressed) {
                    if (LiveManager.InstanceHolder.instance.isPlayingTunerChannel()) {
                        Logger2.logInfo("LiveFragmentTv", "KEYCODE_RECORD - dummy channel")
                    } else {
                        handleRecordEvent()
                    }
                }

                return true
            }

            // The guide key and the key codes 228 and 297 all stop pip and open the EPG grid.
            KeyEvent.KEYCODE_GUIDE, 228, 297 -> {
                stopPip()
                getLiveActivity().showEpgGrid()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY -> {
                // Releasing a long-pressed play key cancels the cloud countdown and resets it to
                // 3. The time shift therefore starts only if the key is held through the whole
                // countdown.
                if (longPressed) {
                    val runnable: CloudTimeShiftRunnable = cloudTimeShiftRunnable
                    val countdownToast = runnable.toast
                    countdownToast?.cancel()

                    runnable.countdown = 3
                    runnable.owner.messageHandler.removeCallbacks(runnable)
                } else {
                    // With the list open, a short press starts server time shift only for a
                    // selected cloud channel, and a successful start dismisses the pip help. With
                    // the list closed and its grid unfocused, the press opens time-shift playback
                    // when ready.
                    val shown = channelListLayout.isShown
                    var started = false
                    if (shown) {
                        getLiveActivity()
                        if (LiveActivity.isRecording()) {
                            (activity as BaseActivity).showNowRecordingError()
                        } else {
                            val selectedChannel = channelListLayout.getSelectedChannel()
                            if (selectedChannel != null && ZenlaNexManager.isCloudChannel(selectedChannel)) {
                                started = checkServerTimeShift(selectedChannel)
                            }
                        }

                        if (started) {
                            dismissPipHelp()
                        }
                    } else if (!channelListLayout.channelGridView.hasFocus() && checkTimeShiftReady()) {
                        LiveManager.getPbController().onProgressChanged(1)
                        getLiveActivity().gotoPlayback(false)
                        dismissPipHelp()
                    }
                }
            }

            else -> return super.handleKeyUp(event, longPressed)
        }

        // Both play-key branches still pass the release on to LiveFragment.
        return super.handleKeyUp(event, longPressed)
    }

    override fun setInfoLayoutVisibility(visibility: Int) {
        super.setInfoLayoutVisibility(visibility)

        val liveManager = LiveManager.InstanceHolder.instance
        if (liveManager.hasPip()) {
            // The pip help view follows the info layout: it shows with the pip channel when the
            // layout becomes visible, and hides for any other visibility.
            if (visibility == View.VISIBLE) {
                val view = pipView!!
                val pipState = liveManager.pipState
                view.showHelpView(pipState.channel, pipState.playbackHelper, false)
            } else {
                pipView!!.hideHelpView()
            }
        }
    }
}
