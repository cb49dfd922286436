/*
 * Runs the on-screen layer of live TV playback: an info layout that fades in and hides itself
 * after a timeout, a channel list with digit entry, and the key handling that moves between them.
 * Key events arrive in dispatchKeyEvent, which hands them to handleKeyDown, handleLongPress or
 * handleKeyUp; those call changeChannel, browseMain or presentChannel, which bind the info
 * container and reschedule hide messages on LiveHandler. startLive adds global listeners and
 * onStop removes them, and both rely on onCreate and onCreateView having set the lateinit fields
 * first. Most methods read the current channel and group from
 * LiveManager.Holder.INSTANCE.liveInfo.
 */
package tv.solvinia.mol3.live.view

import android.animation.LayoutTransition
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.di.BaseActivity
import app.di.KeyDispatcher
import app.playback.TrackItem as CaptionTrack
import channel.group.FavGroup
import channel.group.Group
import channel.group.WatchlistGroup
import channel.model.NoFavChannel
import channel.model.StkChannel as VlcErrorInfo
import app.zenlanex.ZenlaNexManager
import app.dialog3.BaseBlurDialogFragment
import app.dialog3.ChannelRefreshDialog
import app.dialog3.CommonDialogFragment
import epg2.EpgCache
import app.live2.ChannelMark
import app.live2.LiveViewMode
import app.live2.PlaybackListener
import app.live2.VpnManager
import app.live3.ChannelPlayChecker
import app.live3.HistoryData
import app.live3.LiveManager
import app.live.ButtonContainerAnimListener
import app.live.ExpireReminderTask
import liveui.LiveGridFragment
import app.live.LiveHistoryDialog
import liveui.LiveListFragment
import app.live.LiveOptionDialog
import logging.Logger
import alarm.support.SleepTimerManager as TurnOffManager
import app.prefs2.PrefBackup
import app.channel.state.ServerWrapper
import app.sports.matches.SportsUtils
import app.live.list.OptionListItem as SubtitleTrack
import app.tuner.TunerBinder
import app.tuner.TunerManager
import app.util.AppHelpers
import watchlist.WatchlistMgr
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.common.view.DigitalClock
import tv.solvinia.mol3.cynolio.CynoLioActivity
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.real3.R
import java.lang.ref.WeakReference

/**
 * Abstract base for the live screen. Subclasses supply showLeftPanel, showRightPanel and
 * onScreenOn. Key routing is fixed here because dispatchKeyEvent is final.
 */
abstract class LiveFragment : BaseLiveFragment(), KeyDispatcher {

    /**
     * Created in onCreate. updateNetworkImages asks it for VPN state, and onDestroy unregisters
     * its network callback.
     */
    lateinit var networkMonitor: VpnManager

    /**
     * If set, onDestroyView dismisses it and clears the field.
     */
    @JvmField
    var activeDialog: CommonDialogFragment? = null

    /**
     * Stays null unless startLive finds a playback limit above zero. onStop unregisters it only
     * when it is non-null.
     */
    var volumeObserver: VolumeObserver? = null

    /**
     * Created at the end of onCreate, so no method that posts or sends on it may run before that.
     * It carries the LIVE_HIDE_INFO_LAYOUT and LIVE_UPDATE_NETWORK_IMAGES messages and posted
     * tasks. onPause and onStop clear everything it holds.
     */
    lateinit var messageHandler: LiveHandler

    lateinit var titleClock: DigitalClock
    lateinit var liveLayout: RelativeLayout
    lateinit var infoContainer: LiveInfoContainer
    lateinit var buttonContainer: LiveButtonContainer
    /**
     * Both fades are loaded in onCreate with a 400 ms duration. isFadingOut reads the state of the
     * fade-out animation.
     */
    lateinit var fadeInAnimation: Animation
    lateinit var fadeOutAnimation: Animation
    lateinit var channelListLayout: LiveChannelListLayout

    lateinit var serverNameView: TextView
    lateinit var sleepLayout: FrameLayout
    lateinit var networkIcon: ImageView
    lateinit var subtitleIcon: LiveStreamInfoIcon
    lateinit var audioIcon: LiveStreamInfoIcon
    lateinit var afrIcon: LiveStreamInfoIcon

    /**
     * Digit entry box. Every path that starts, cancels or reveals a channel change hides it.
     */
    lateinit var channelNumberInput: ChNumInputLayoutFloating

    /**
     * Shows the sleep indicator only while a sleep countdown is running; a change or a cancel
     * hides it again. startLive registers it on the sleep timer and onStop removes it.
     */
    val sleepListener = object : TurnOffManager.SleepListener {
        override fun onSleepChange() {
            sleepLayout.visibility = View.GONE
        }

        override fun onSleepStart() {
            sleepLayout.visibility = View.VISIBLE
        }

        override fun onSleepCancel() {
            sleepLayout.visibility = View.GONE
        }
    }

    /**
     * Passed to changeChannelOption and requestLockChange. After a favourite or lock mark changes,
     * it refreshes only the visible parts: the button enable states while the action bar is shown,
     * and the group and provider name while the info container is shown. It always tells the
     * presenter, and for FAV it recomputes the empty view, because the current group's list may
     * have gained or lost entries.
     */
    val channelChangeListener = object : BaseLiveFragment.ChannelOptionListener {
        override fun onChannelOptionChanged(option: ChannelMark, channel: Channel) {
            if (buttonContainer.actionBar.isShown) {
                when (option) {
                    ChannelMark.FAV -> buttonContainer.setFavoriteButtonEnable(channel.hasFavGroups())
                    ChannelMark.LOCK -> buttonContainer.setLockButtonEnable(channel.isLocked)
                    else -> {
                    }
                }
            }
            if (infoContainer.isShown) {
                val liveMgr = LiveManager.Holder.INSTANCE
                infoContainer.setGroupName(liveMgr.liveInfo.currentGroup)
                // Expects LiveManager to know the server named by the channel's uid.
                setProviderName(liveMgr.getServer(channel.uid.serverId)!!.name)
            }
            val listLayout = channelListLayout
            listLayout.presenter.onFavoriteChanged(option, channel)
            if (option == ChannelMark.FAV) {
                val isEmpty = listLayout.presenter.isChannelListEmpty()
                val group = listLayout.presenter.currentGroup()
                listLayout.emptyView.updateForGroup(group, isEmpty)
            }
        }
    }

    /**
     * Registered on the activity in onCreate and unregistered in onDestroy. It passes only
     * ACTION_SCREEN_ON on to the subclass.
     */
    val screenOnReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_SCREEN_ON == intent.action) {
                onScreenOn()
            }
        }
    }

    /**
     * Added to LiveManager's errorListeners in startLive and removed in onStop. On a player state
     * error it shows ChannelRefreshDialog, whose key listener runs handleChannelKey. So channel up
     * or down still browses while the dialog is open, and the dialog closes only when that key was
     * consumed.
     */
    val channelRefreshListener = object : PlaybackListener {
        override fun onPlayerStateChanged(errorInfo: VlcErrorInfo) {
            ChannelRefreshDialog(errorInfo, object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                    val ret = handleChannelKey(this@LiveFragment, event)
                    if (ret) {
                        dialog.dismiss()
                    }
                    return ret
                }
            }).show(parentFragmentManager, "ChannelRefreshDialog")
        }

        override fun onChannelChanged(tag: String, channel: Channel) {
            // Posting the task on messageHandler runs it on the main looper, whatever thread calls
            // back.
            messageHandler.post(VodStreamingInfoTask(this@LiveFragment, tag, channel))
        }

        override fun onChannelSelected(channel: Channel) {
            // Also posted, so the icon views are touched on the main looper.
            messageHandler.post {
                updateStreamIcons()
            }
        }
    }

    /**
     * Kept in ServerWrapper.registerListeners between startLive and onStop. A failed refresh only
     * shows a toast. A successful one replays the last channel and redraws the info layout with
     * the default timeout and a fade. That path requires the current group and channel to be
     * non-null.
     */
    val updateListener: ServerWrapper.ServerRegisterListener = object : ServerWrapper.ServerRegisterListener {
        override fun onError() {
            Toast.makeText(requireContext(), getString(R.string.msg_refresh_channel_failed), Toast.LENGTH_SHORT).show()
        }

        override fun onSuccess() {
            val liveMgr = LiveManager.Holder.INSTANCE
            liveMgr.replayLastChannel()
            val liveInfo = liveMgr.liveInfo
            presentChannel(liveInfo.currentGroup!!, liveInfo.currentChannel!!, 0, true)
        }

        override fun onStart() {
        }
    }

    /**
     * Clicks are dropped while the fade-out runs, so a button on a bar that is disappearing does
     * nothing.
     */
    val actionButtonClickListener = View.OnClickListener { view ->
        if (!isFadingOut()) {
            onActionButtonClick(view.id)
        }
    }

    /**
     * Set by a long-press key-down and read and cleared by the next key-up, so handleKeyUp can
     * skip short-press actions. onPause also clears it, so a key-up after the fragment comes back
     * is not taken as the end of a long press.
     */
    var longPressed = false

    /**
     * Holds the last DPAD_CENTER key-down. A DPAD_CENTER key-up is only handled if a matching
     * key-down was recorded here.
     */
    var okKeyDownEvent: KeyEvent? = null

    /**
     * Starts live viewing of a channel. Each listener is added only if it is not already present,
     * so calling this twice without onStop adds no duplicates. A new presenter is built and bound
     * on each call. Then any back-stack entry named TRACE_PLAYBACK_POPPED is popped back to, and
     * the channel is changed. The info layout is shown only when no such pop happened.
     */
    override fun startLive(channel: Channel, prevGroup: Group) {
        if (PrefBackup.Settings2.getPlaybackLimit().toInt() > 0) {
            volumeObserver = VolumeObserver(messageHandler)
            // Watches all of Settings.System and its descendants. Because of that,
            // VolumeObserver.onChange must filter out changes that are not volume changes.
            requireContext().contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver!!)
        }

        val liveMgr = LiveManager.Holder.INSTANCE
        if (!liveMgr.errorListeners.contains(channelRefreshListener)) {
            liveMgr.errorListeners.add(channelRefreshListener)
        }
        // The ZenlaNex tracker's listener shares this error list and is removed with the others in
        // onStop.
        if (!liveMgr.errorListeners.contains(zenlaNexState.listener)) {
            liveMgr.errorListeners.add(zenlaNexState.listener)
        }
        val registerListeners = ServerWrapper.registerListeners
        if (!registerListeners.contains(updateListener)) {
            registerListeners.add(updateListener)
        }
        val sleepListeners = liveActivity.turnOffManager.sleepTimer.listeners
        if (!sleepListeners.contains(sleepListener)) {
            sleepListeners.add(sleepListener)
        }

        // Wires a new LiveChannelListPresenter to the grid, the adapter and the server/group list.
        // Selection and list events come back to this fragment through the two listener objects.
        val listLayout = channelListLayout
        val selectorListener = LiveChannelListSelectorListener(this)
        val listListener = LiveChannelListListener(this)
        val spacing = listLayout.resources.getDimension(R.dimen.live_simple_vertical_space).toInt()
        val gridView: LiveVerticalGridView = listLayout.channelGridView
        gridView.setVerticalSpacing(spacing)
        val context = listLayout.context
        val adapter = LiveChannelAdapter(listLayout.context)
        val presenter = LiveChannelListPresenter(context, gridView, adapter, listLayout.serverGroupListLayout, selectorListener)
        listLayout.presenter = presenter
        presenter.listener = listListener
        presenter.bind()
        channelNumberInput.visibility = View.GONE

        Logger.logInfo(TAG, "onStart - change channel to last - $channel")

        val fm = requireActivity().supportFragmentManager
        val count = fm.backStackEntryCount
        var popped = false
        // The search starts at index 1, so entry 0 is never matched. Flag 0 pops only the entries
        // above the named one and keeps it. Example: with a stack [A, B, TRACE_PLAYBACK_POPPED, C]
        // (count 4), the match is at i = 2, C is popped and popped becomes true.
        if (count > 1) {
            for (i in 1 until count) {
                if ("TRACE_PLAYBACK_POPPED" == fm.getBackStackEntryAt(i).name) {
                    fm.popBackStack("TRACE_PLAYBACK_POPPED", 0)
                    popped = true
                    break
                }
            }
        }

        changeChannel(channel, prevGroup, !popped)
        updateStreamIcons()
        refreshZenlaNexIcon(channel)
        titleClock.updateTime()

        // The expiry reminder runs 3 s later, and only while the application's started flag is
        // still false.
        if (!(requireActivity().application as MyTvOnlineApp).started) {
            messageHandler.postDelayed(ExpireReminderTask(this), 3000L)
        }
    }

    /**
     * Always cancels a pending delayed channel change. If digit entry was visible, it also hides
     * it and refreshes the channel list that filterByNumber had narrowed.
     */
    fun hideNumberInput() {
        liveActivity.cancelChannelChange()
        if (channelNumberInput.isShown) {
            channelNumberInput.visibility = View.GONE
            channelListLayout.refreshChannelList()
        }
    }

    /**
     * Asks the activity to switch channels and gets a result whose ordinal picks the follow-up.
     * The listener routes keys through handleChannelKey and clears the info animation on start.
     * After the change it shows the info layout only if showInfoLayout was requested and the
     * fragment is still resumed. Any other case is logged and ignored.
     */
    fun changeChannel(channel: Channel, group: Group, showInfoLayout: Boolean) {
        liveActivity.cancelChannelChange()
        channelNumberInput.visibility = View.GONE

        Logger.logInfo(TAG, "changeChannel - channel : $channel, group : $group, showInfoLayout: $showInfoLayout")

        val ret = liveActivity.changeChannel(channel, group, object : LiveActivity.ChannelChangeListener {
            override fun onKeyEvent(event: KeyEvent): Boolean {
                return handleChannelKey(this@LiveFragment, event)
            }

            override fun onChannelChangeStart() {
                AppHelpers.logDebug(TAG, "onPreShow")
                if (showInfoLayout) {
                    liveLayout.clearAnimation()
                }
            }

            override fun onChannelChanged(channel: Channel, pinMatched: Boolean) {
                AppHelpers.logDebug(TAG, "onDismiss - pinMatched: $pinMatched")
                if (showInfoLayout && isResumed) {
                    presentChannel(group, channel, 0, false)
                } else {
                    Logger.logInfo(TAG, "pin dialog dismissed. ignore showInfoLayout. cause by fragment Resumed: $isResumed, showInfoLayout: $showInfoLayout")
                }
            }
        })

        // the first two results reset the stream icons without a layout transition
        if (ret.ordinal == 0 || ret.ordinal == 1) {
            // The layout transition is removed while the icons are hidden, so they vanish at once.
            // A new one is set so later icon changes animate again.
            infoContainer.streamInfoImageContainer.layoutTransition = null
            hideStreamIcons()
            infoContainer.streamInfoImageContainer.layoutTransition = LayoutTransition()
        }

        // For a result with ordinal 3 the immediate presentChannel is skipped. The info can then
        // appear only through the listener's onChannelChanged.
        if (showInfoLayout && ret.ordinal != 3) {
            presentChannel(group, channel, 0, true)
        }
    }

    /**
     * Schedules the change after 1500 ms with LiveKeyListener for key handling. channel and group
     * may be null, as when digit entry matches nothing.
     */
    open fun changeChannelDelayed(channel: Channel?, group: Group?) {
        Logger.logInfo(TAG, "changeChannelDelayed - channel: $channel")
        liveActivity.scheduleChannelChange(channel, group, 1500, LiveKeyListener(this))
    }

    /**
     * Not cached: each read fetches the activity's liveStateTracker.
     */
    val zenlaNexState: ZenlaNexManager
        get() = liveActivity.liveStateTracker

    /**
     * Chooses the grid fragment when the stream type is grid style and the list fragment
     * otherwise. It replaces fragment_container and pushes "LiveClassicListFragment" onto the back
     * stack, so Back returns to this fragment.
     */
    open fun showClassicList() {
        val activity: FragmentActivity = liveActivity
        val fragment: LiveClassicListFragment = if (LiveManager.Holder.INSTANCE.liveInfo.streamType.isGridStyle()) {
            LiveGridFragment()
        } else {
            LiveListFragment()
        }
        activity.supportFragmentManager.beginTransaction().run {
            replace(R.id.fragment_container, fragment, null)
            addToBackStack("LiveClassicListFragment")
            commit()
        }
    }

    /**
     * Handles the action bar buttons. Favourite and lock act on the current channel and do nothing
     * when there is none; lock is also skipped for a blocked channel. History and settings open
     * through showDialog2, which hides the overlays and shows the channel again on dismiss.
     * Unknown ids are ignored.
     */
    open fun onActionButtonClick(id: Int) {
        val listener = channelChangeListener
        when (id) {
            R.id.live_action_button_channels -> showClassicList()
            R.id.live_action_button_favorite -> {
                AppHelpers.logDebug(TAG, "live_action_button_favorite")
                val channel = LiveManager.Holder.INSTANCE.liveInfo.currentChannel
                if (channel != null) {
                    changeChannelOption(channel, ChannelMark.FAV, listener)
                }
            }
            R.id.live_action_button_history -> showDialog2(LiveHistoryDialog(), "LiveHistoryDialog")
            R.id.live_action_button_lock -> {
                AppHelpers.logDebug(TAG, "live_action_button_lock")
                val channel = LiveManager.Holder.INSTANCE.liveInfo.currentChannel
                if (channel != null && !channel.isBlocked()) {
                    requestLockChange(channel, listener)
                }
            }
            R.id.live_action_button_search -> {
                AppHelpers.logDebug(TAG, "live_action_button_search")
                liveActivity.showSearch()
            }
            R.id.live_action_button_settings -> showDialog2(LiveOptionDialog(), "LiveOptionDialog")
            else -> {
            }
        }
    }

    /**
     * Any pending delayed change is cancelled first. For a channel other than the last played one,
     * ZenlaNex state is cleared and a full changeChannel runs. For the channel already playing,
     * only the group is switched if it differs, and the info layout is shown without restarting
     * playback.
     */
    open fun handleChannelClick(channel: Channel, group: Group) {
        Logger.logInfo(TAG, "handleChannelClick")
        with(liveActivity) { cancelChannelChange() }

        val liveMgr = LiveManager.Holder.INSTANCE
        if (liveMgr.isLastChannel(channel).not()) {
            resetZenlaNex()
            changeChannel(channel, group, true)
            return
        }

        // the clicked channel is the one already playing
        with(liveMgr) {
            if (group != liveInfo.currentGroup) {
                changeGroup(group)
            }
        }
        presentChannel(group, channel, 0, true)
    }

    /**
     * Chooses the target channel. The current channel is used when actionBar.isShown is true while
     * isActionBarShown() is false, and the pending auto-hide is dropped. Otherwise the selected
     * list channel is used when the grid has focus, and in any other case nothing. A null target
     * or NoFavChannel ends the call. isFavKey toggles the favourite mark; otherwise a lock change
     * is requested.
     */
    fun handleChannelOptionKey(isFavKey: Boolean) {
        Logger.logInfo(TAG, "handleChannelOptionKey")

        val channel = when {
            buttonContainer.actionBar.isShown && !buttonContainer.isActionBarShown() -> {
                messageHandler.removeMessages(LIVE_HIDE_INFO_LAYOUT)
                LiveManager.Holder.INSTANCE.liveInfo.currentChannel
            }
            channelListLayout.channelGridView.hasFocus() -> channelListLayout.getSelectedChannel()
            else -> null
        }

        if (channel == null || channel is NoFavChannel) return

        hideNumberInput()
        val listener = channelChangeListener

        if (isFavKey) changeChannelOption(channel, ChannelMark.FAV, listener)
        else requestLockChange(channel, listener)
    }

    /**
     * With the channel list hidden, it clears ZenlaNex state and browses: CHANNEL_UP goes up and
     * any other key goes down. While digit entry is showing the key is consumed with no effect.
     * Otherwise a pending change is cancelled and the key goes to the grid if the grid has focus;
     * if it does not, false is returned.
     */
    fun handleChannelUpDownKey(event: KeyEvent): Boolean {
        Logger.logInfo(TAG, "handleChannelUpDownKey")

        if (!channelListLayout.isShown) {
            resetZenlaNex()
            val goUp = KeyEvent.KEYCODE_CHANNEL_UP == event.keyCode
            browseMain(goUp)
            return true
        }

        if (channelNumberInput.isShown) return true

        liveActivity.cancelChannelChange()
        val gridView = channelListLayout.channelGridView
        return if (gridView.hasFocus()) {
            gridView.dispatchKeyEvent(event)
            true
        } else false
    }

    /**
     * Called on DPAD_LEFT when the info layout is hidden and the list is not showing. It is also
     * called on DPAD_RIGHT when neither the info container nor the list is shown.
     */
    abstract fun showLeftPanel()

    /**
     * Called on DPAD_RIGHT while a main bar button has focus and no fade-out is running.
     */
    abstract fun showRightPanel()

    /**
     * LiveHandler delivers messages here on the main looper. The hide message fades the info out,
     * and the network message refreshes the icons, which then schedules itself again. Any other
     * what value is ignored.
     */
    open fun handleLiveMessage(message: Message) {
        when (message.what) {
            LIVE_HIDE_INFO_LAYOUT -> hideInfoLayout(true)
            LIVE_UPDATE_NETWORK_IMAGES -> updateNetworkImages()
        }
    }

    /**
     * Called from screenOnReceiver each time the screen turns on.
     */
    abstract fun onScreenOn()

    /**
     * When the list is visible, it is hidden and its data resynced. If the presenter is not in
     * watchlist mode and still shows the current group, the list is refreshed in place, with
     * notifyDataSetChanged as the fallback when refreshChannelList returns false. Otherwise
     * watchlist mode is left and the presenter is forced back to the current group, so the list
     * reopens on the playing channel's group.
     */
    open fun hideChannelList() {
        Logger.logInfo(TAG, "hideChannelList")

        if (channelListLayout.isShown) {
            channelListLayout.run {
                if (isShown) {
                    visibility = View.GONE
                }
                presenter?.let {
                    if (isWatchlistMode.not() && it.currentGroup === LiveManager.Holder.INSTANCE.liveInfo.currentGroup) {
                        if (!refreshChannelList()) {
                            it.channelAdapter.notifyDataSetChanged()
                        }
                    } else {
                        isWatchlistMode = false
                        it.changeGroupForce(LiveManager.Holder.INSTANCE.liveInfo.currentGroup!!)
                    }
                }
            }
        }

        if (channelNumberInput.isShown) {
            channelNumberInput.visibility = View.GONE
        }
    }

    /** Closes the channel list, the number entry and the info layout at once, without a fade. */
    fun hideAllLayouts() {
        hideChannelList()
        hideInfoLayout(false)
    }

    /**
     * The pending auto-hide is dropped and EPG is deactivated first, even when nothing is visible.
     * The call returns while the layout is hidden or already fading, so a running fade is never
     * restarted. With animation the fade-out's end listener sets GONE; without it the layout goes
     * at once.
     */
    open fun hideInfoLayout(withAnimation: Boolean) {
        AppHelpers.logDebug(TAG, "hideInfoLayout - withAnimation: $withAnimation")
        with(messageHandler) {
            removeMessages(LIVE_HIDE_INFO_LAYOUT)
            infoContainer.setEpgActive(false)
            if (!liveLayout.isShown || isFadingOut()) return
            when (withAnimation) {
                true -> liveLayout.startAnimation(fadeOutAnimation)
                else -> setInfoLayoutVisibility(View.GONE)
            }
        }
    }

    /**
     * Hides only the subtitle and audio icons; the AFR icon is left as it is.
     */
    open fun hideStreamIcons() {
        subtitleIcon.hide()
        audioIcon.hide()
    }

    /**
     * Hides the ZenlaNex button and clears the shared tracker's channel and EPG. It runs before
     * switching channels by click or channel key, and in onStop.
     */
    fun resetZenlaNex() {
        Logger.logInfo(TAG, "initZenlaNex")
        buttonContainer.setZenlaNexVisible(false)
        val state = zenlaNexState
        state.channel = null
        state.epg = null
    }

    /**
     * True only between the start and the end of the fade-out. Before the first start hasStarted()
     * is false, so this returns false.
     */
    fun isFadingOut(): Boolean {
        return fadeOutAnimation.hasStarted() && !fadeOutAnimation.hasEnded()
    }

    /**
     * Handles key-down for channel keys and the D-pad. Every D-pad branch first drops the pending
     * auto-hide, so pressing keys keeps the info layout up. A return of false leaves the key to
     * normal view handling. Everything else is left to key-up.
     */
    open fun handleKeyDown(event: KeyEvent): Boolean {
        val keyCode = event.keyCode

        if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
            // ignore channel key while 'pin' dialog
            if (liveActivity.isPinDialogVisible()) return false

            return handleChannelUpDownKey(event)
        }

        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // Up and down act on the button bars while the button container is shown.
                // Otherwise they open the channel list when it is hidden.
                messageHandler.removeMessages(LIVE_HIDE_INFO_LAYOUT)
                if (buttonContainer.isShown) {
                    if (isFadingOut()) {
                        return false
                    }

                    // The buttons get the current channel before the action bar can appear, so
                    // their enabled states match its marks.
                    if (KeyEvent.KEYCODE_DPAD_DOWN == event.keyCode) {
                        buttonContainer.setChannel(LiveManager.Holder.INSTANCE.liveInfo.currentChannel)
                    }

                    val container = buttonContainer
                    val info = infoContainer
                    val actionBar = container.actionBar
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (!actionBar.isShown || !actionBar.hasFocus()) {
                            return false
                        }
                        // The info container is told about the bar change only when
                        // hideActionButtonBar reports that the bar actually changed.
                        if (container.hideActionButtonBar(true)) {
                            container.onButtonBarChanged(info, true)
                        }
                    } else {
                        val mainBar = container.mainBar
                        if (!mainBar.isShown || !mainBar.hasFocus()) {
                            return false
                        }
                        AppHelpers.logDebug("LiveButtonContainer", "showActionButtonBar")
                        val actionBarShown: Boolean
                        // Expands the action bar from the focused main bar. The action bar slides
                        // in over 300 ms while the main bar fades out over 500 ms;
                        // ButtonContainerAnimListener handles the end of the fade. If the action
                        // bar was already shown, nothing changes but the key is still consumed.
                        if (!container.isActionBarShown()) {
                            actionBar.visibility = View.VISIBLE
                            container.actionBarAnimation = AnimationUtils.loadAnimation(container.context, R.anim.slide_in_bottom_mask)
                                .also { it.duration = 300L }
                            actionBar.startAnimation(container.actionBarAnimation)
                            container.mainBarAnimation = AnimationUtils.loadAnimation(container.context, R.anim.fade_out)
                                .also { it.duration = 500L }
                            container.mainBarAnimation.setAnimationListener(ButtonContainerAnimListener(container))
                            mainBar.startAnimation(container.mainBarAnimation)
                            actionBarShown = true
                        } else {
                            actionBarShown = false
                        }
                        if (actionBarShown) {
                            container.onButtonBarChanged(info, false)
                        }
                    }
                    return true
                }
                if (!channelListLayout.isShown) {
                    hideInfoLayout(true)
                    channelListLayout.showChannelList()
                    return true
                }
                return false
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                messageHandler.removeMessages(LIVE_HIDE_INFO_LAYOUT)
                liveActivity.cancelChannelChange()

                // Left from a focused main bar button hides the info layout and opens the channel
                // list.
                val focusOnMainBtn = buttonContainer.mainBar.isFocused
                if (focusOnMainBtn && !isFadingOut()) {
                    hideInfoLayout(true)
                    channelListLayout.showChannelList()
                    return true
                }

                if (channelListLayout.isShown) {
                    hideNumberInput()
                    // If the list is scrolled to its selection, the presenter decides. Otherwise
                    // the list is revealed at its selection and the key counts as processed.
                    val processed = channelListLayout.run {
                        if (isScrolledToSelection) {
                            presenter.onKeyEvent(event)
                        } else {
                            guideLayout.setLeftGuideVisible(false)
                            presenter.show()
                            visibility = View.VISIBLE
                            true
                        }
                    }

                    // A left press the presenter did not use, while a radio channel is playing,
                    // closes the list and opens CynoLioActivity. The current channel must be
                    // non-null here.
                    if (!processed && LiveManager.Holder.INSTANCE.liveInfo.currentChannel!!.isRadio()) {
                        hideChannelList()
                        liveActivity.run {
                            startActivity(Intent(this, CynoLioActivity::class.java))
                        }
                    }
                    return true
                }

                // With neither the list nor the info layout on screen, left opens the subclass's
                // left panel.
                if (!liveLayout.isShown) {
                    showLeftPanel() // from derived
                    return true
                }
                return false
            }

            // Right from a focused main bar button opens the right panel. While the list shows,
            // the presenter gets the key. With the info container hidden, the left panel opens.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                messageHandler.removeMessages(LIVE_HIDE_INFO_LAYOUT)
                liveActivity.cancelChannelChange()

                val focusOnMainBtn = buttonContainer.mainBar.isFocused
                if (focusOnMainBtn && !isFadingOut()) {
                    showRightPanel() // from derived
                    return true
                }

                if (channelListLayout.isShown) {
                    hideNumberInput()
                    channelListLayout.presenter.onKeyEvent(event)
                    return true
                }

                if (!infoContainer.isShown) {
                    showLeftPanel() // from derived
                    return true
                }
                return false
            }

            else -> {
            }
        }
        return false
    }

    /**
     * Runs for the key-down that carries the long-press flag. Back opens the history dialog.
     * Channel keys go through the same path as a short press.
     */
    open fun handleLongPress(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        when (keyCode) {
            KeyEvent.KEYCODE_BACK, 250 -> {
                showDialog2(LiveHistoryDialog(), "LiveHistoryDialog")
                return true
            }

            KeyEvent.KEYCODE_CHANNEL_UP,
            KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                return handleChannelUpDownKey(event)
            }

            else -> {
            }
        }

        return false
    }

    /**
     * Reached through key codes -1 and 227. It cancels any pending change and hides digit entry
     * and the info layout. If the list is hidden, the group list opens on the current group. If
     * the list is shown but not at its selection, it is revealed there; if it is already at its
     * selection, nothing more happens. The key is always consumed.
     */
    private fun handleBackKey(): Boolean {
        with(liveActivity) { cancelChannelChange() }
        hideNumberInput()
        hideInfoLayout(true)

        channelListLayout.run {
            when {
                !isShown -> showGroupListForce(LiveManager.Holder.INSTANCE.liveInfo.currentGroup!!)
                !isScrolledToSelection -> {
                    guideLayout.setLeftGuideVisible(false)
                    presenter.show()
                    visibility = View.VISIBLE
                }
            }
        }
        return true
    }

    /**
     * Returns false, leaving the key unconsumed, when there are no favourite groups. Otherwise it
     * opens the group list on the presenter's group if that is a FavGroup, and on the first
     * favourite group if it is not.
     */
    private fun handleGroupListKey(): Boolean {
        val favoriteGroups = LiveManager.Holder.INSTANCE.getFavoriteGroups()
        if (favoriteGroups.isEmpty()) return false

        with(liveActivity) { cancelChannelChange() }
        hideNumberInput()
        hideInfoLayout(true)

        channelListLayout.run {
            val curGroup = presenter.currentGroup
            when (curGroup is FavGroup) {
                true -> showGroupListForce(curGroup)
                else -> showGroupListForce(favoriteGroups[0])
            }
        }
        return true
    }

    /**
     * Most actions run here, on key-up. isLongPressed tells each branch whether the matching
     * key-down was a long press, so branches can skip their short-press action after one.
     */
    open fun handleKeyUp(event: KeyEvent, isLongPressed: Boolean): Boolean {
        val keyCode = event.keyCode

        when (keyCode) {
            // -2 and -1 are key codes outside the platform's range
            -2, KeyEvent.KEYCODE_F4 -> {
                return handleGroupListKey()
            }

            -1, 227 -> {
                return handleBackKey()
            }

            // OK after a long press is consumed and does nothing. While the info container shows,
            // OK is handled only from a focused main bar button, where it fades the info out.
            // Otherwise it returns false so the focused view handles it. With the list open, false
            // again. With nothing shown, the "Classic" entries setting opens the classic fragment;
            // any other value opens the channel list.
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                if (isLongPressed) return true

                if (infoContainer.isShown) {
                    if (!buttonContainer.mainBar.isFocused) return false

                    if (!isFadingOut()) {
                        hideInfoLayout(true)
                    }
                    return true
                }
                if (channelListLayout.isShown) return false

                if (TextUtils.equals(PrefBackup.Settings2.getEntries(), "Classic")) showClassicList()
                else {
                    hideInfoLayout(true)
                    channelListLayout.showChannelList()
                }
                return true
            }

            // F6 hands the sleep timer the context to update its state, and the key is consumed.
            KeyEvent.KEYCODE_F6 -> {
                liveActivity.turnOffManager.sleepTimer.updateSleep(requireContext())
                return true
            }

            // If the detail view is open, the info layout fades out. If a fade-out is running, it
            // is cancelled, which keeps the layout (see the fade listener), and the channel is
            // presented with -1, meaning no auto-hide. If the info is shown normally, icons and
            // channel detail are refreshed. If hidden, the current channel is presented with no
            // auto-hide. Every branch returns false.
            KeyEvent.KEYCODE_INFO -> {
                messageHandler.removeMessages(LIVE_HIDE_INFO_LAYOUT)
                val liveInfo = LiveManager.Holder.INSTANCE.liveInfo
                val channel = liveInfo.currentChannel
                val group = liveInfo.currentGroup
                if (infoContainer.isShown) {
                    if (infoContainer.detailLayout.isShown) {
                        hideInfoLayout(true)
                        return false
                    }
                    if (isFadingOut()) {
                        fadeOutAnimation.cancel()
                        presentChannel(group!!, channel!!, -1, true)
                        return false
                    }
                    updateStreamIcons()
                    showChannelInfo(channel)
                    return false
                }
                if (channel != null) {
                    presentChannel(group!!, channel, -1, true)
                }
                return false
            }

            KeyEvent.KEYCODE_0,
            KeyEvent.KEYCODE_1,
            KeyEvent.KEYCODE_2,
            KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4,
            KeyEvent.KEYCODE_5,
            KeyEvent.KEYCODE_6,
            KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8,
            KeyEvent.KEYCODE_9 -> {
                // Digits are ignored while the list is scrolled to its selection. Otherwise the
                // list opens if needed and the digit joins the entry. When an entry was already in
                // progress and the new number is below 10, the list is first refreshed. Example: a
                // result of 7 gives 7/10 = 0, so it refreshes; 27 gives 2, so it does not; -1 also
                // gives 0.
                if (channelListLayout.isScrolledToSelection.not()) {
                    liveActivity.cancelChannelChange()

                    if (!channelListLayout.isShown) {
                        hideInfoLayout(true)
                        channelListLayout.showChannelList()
                    }
                    val numberInput: ChNumInputLayout = channelNumberInput
                    val resetChannelList = numberInput.pendingNumber >= 0
                    val number = numberInput.handleNumberKey(event)
                    if (resetChannelList && number / 10 == 0) {
                        channelListLayout.refreshChannelList()
                    }
                    with(channelListLayout) {
                        // The list is filtered to the typed number. The empty view shows "no
                        // channels found" only when nothing matches. The delayed change is
                        // scheduled either way, with a null channel when there is no match.
                        val channel = presenter.filterByNumber(number)
                        emptyView.apply {
                            showMessage(R.string.no_channels_found)
                            visibility = when (channel) {
                                null -> View.VISIBLE
                                else -> View.GONE
                            }
                        }
                        channelNumberInput.setChannelName(if (channel != null) channel.name else "")
                        changeChannelDelayed(channel, getGroupOfChannels())
                    }
                }
                return false
            }

            // Red opens the option dialog, but not after a long press or with the function
            // modifier held.
            KeyEvent.KEYCODE_PROG_RED -> {
                if (!isLongPressed && !event.isFunctionPressed) {
                    showDialog2(LiveOptionDialog(), "LiveOptionDialog")
                    return true
                }
                return false
            }

            // Green, yellow and blue work only without the function modifier. Yellow requests a
            // lock change and blue toggles the favourite.
            KeyEvent.KEYCODE_PROG_GREEN -> {
                if (!event.isFunctionPressed) {
                    liveActivity.showSearch()
                    return true
                }
                return false
            }

            KeyEvent.KEYCODE_PROG_YELLOW -> {
                if (!event.isFunctionPressed) {
                    handleChannelOptionKey(false)
                    return true
                }
                return false
            }

            KeyEvent.KEYCODE_PROG_BLUE -> {
                if (!event.isFunctionPressed) {
                    handleChannelOptionKey(true)
                    return true
                }
                return false
            }

            // Back closes the top layer. With the list open, digit entry is dropped and the list
            // either returns to its forced view, when scrolled to its selection, or closes. With
            // the info shown, it fades out. With nothing shown, a short press jumps through
            // history. The key is always consumed, so Back never leaves the screen from here.
            KeyEvent.KEYCODE_BACK, 250 -> {
                if (channelListLayout.isShown) {
                    liveActivity.cancelChannelChange()
                    channelNumberInput.visibility = View.GONE
                    if (channelListLayout.isScrolledToSelection) {
                        channelListLayout.showChannelListForce()
                    } else {
                        hideChannelList()
                    }
                } else if (liveLayout.isShown) {
                    hideInfoLayout(true)
                } else if (!isLongPressed) {
                    // play the previous channel from the history
                    val liveMgr = LiveManager.Holder.INSTANCE
                    val historyData = liveMgr.getHistoryData()

                    // History entry 1 is used when the current channel is not blocked, and entry 0
                    // when it is. Example: with one history entry and an unblocked channel, 1 > 1
                    // fails and nothing happens. If the saved group is the watchlist and the
                    // channel has since left it, the group is looked up by the channel's key
                    // instead.
                    val historyIndex = if (liveMgr.liveInfo.currentChannel!!.isBlocked().not()) 1 else 0
                    if (historyData.size > historyIndex) {
                        val history: HistoryData = historyData[historyIndex]
                        val lastChannel = history.channel
                        var lastGroup = history.group
                        if (lastGroup is WatchlistGroup && !WatchlistMgr.getInstance().isWatchlisted(lastChannel)) {
                            val groupKey: Group.Uid = lastChannel.toChannelKey()
                            lastGroup = liveMgr.channelMgr.getGroup(groupKey)
                        }

                        AppHelpers.logDebug(TAG, "KEYCODE_BACK - goto history - $lastChannel, $lastGroup")
                        changeChannel(lastChannel, lastGroup!!, true)
                    }
                }
                return true
            }

            else -> {
            }
        }

        return false
    }

    /**
     * Shows the ZenlaNex button only for channels isCloudChannel accepts. The non-null assertion
     * depends on isCloudChannel rejecting null.
     */
    fun refreshZenlaNexIcon(channel: Channel?) {
        if (ZenlaNexManager.isCloudChannel(channel)) {
            Logger.logInfo(TAG, "refreshZenlaNexIcon support channel:" + channel!!.toDetailString())
            buttonContainer.setZenlaNexVisible(true)
        } else {
            buttonContainer.setZenlaNexVisible(false)
            if (channel == null) {
                Logger.logInfo(TAG, "refreshZenlaNexIcon not support channel - null")
            } else {
                Logger.logInfo(TAG, "refreshZenlaNexIcon not support channel - " + channel.toDetailString())
            }
        }
    }

    /**
     * Every show and hide path in this class goes through here, including the fade-out end
     * listener, so an override sees each visibility change.
     */
    open fun setInfoLayoutVisibility(visibility: Int) {
        liveLayout.visibility = visibility
    }

    /**
     * The label is rebuilt with SportsUtils.formatLabel from the provider string and the name, and
     * is skipped when the name equals the current text.
     */
    fun setProviderName(name: String) {
        if (name != serverNameView.text.toString()) {
            serverNameView.text = SportsUtils.formatLabel(getString(R.string.provider), name)
        }
    }

    /**
     * Fills the detail view, passing the current group from liveInfo.
     */
    open fun showChannelInfo(channel: Channel?) {
        infoContainer.showChannel(context, channel, LiveManager.Holder.INSTANCE.liveInfo.currentGroup)
    }

    /**
     * Nothing is shown while a PIN dialog is up. An info layout that is still fading out has its
     * animation cleared and is shown again, and one already fully shown is left alone. When
     * showing, the list is closed and the sleep indicator follows whether the sleep runnable is
     * queued. Alpha is reset to 1, focus goes to the buttons and an optional fade-in runs.
     */
    fun showInfoLayout(withAnimation: Boolean) {
        val show = if ((requireActivity() as BaseActivity).isPinDialogVisible()) {
            // Do not show
            false
        } else if (liveLayout.isShown) {
            if (isFadingOut()) {
                // force show even if fading out
                liveLayout.clearAnimation()
                true
            } else {
                // already shown
                false
            }
        } else {
            // show
            true
        }

        Logger.logInfo(TAG, "showInfoLayout - withAnimation: $withAnimation, show: $show, live info layout visibility: ${liveLayout.visibility}")
        if (show) {
            if (channelListLayout.isShown) hideChannelList()
            val turnOffManager = liveActivity.turnOffManager
            val sleepTimer = turnOffManager.sleepTimer
            sleepLayout.visibility = if (turnOffManager.handler.hasCallbacks(sleepTimer.sleepRunnable)) View.VISIBLE else View.GONE
            // updateNetworkImages reschedules itself only while liveLayout is shown, and here the
            // layout is not visible yet. That is why the refresh cycle is started explicitly, with
            // removeMessages preventing a second queued copy.
            updateNetworkImages()
            with(messageHandler) {
                removeMessages(LIVE_UPDATE_NETWORK_IMAGES)
                sendEmptyMessageDelayed(LIVE_UPDATE_NETWORK_IMAGES, UPDATE_NETWORK_IMAGES_INTERVAL)
            }
            liveLayout.alpha = 1f
            setInfoLayoutVisibility(View.VISIBLE)
            buttonContainer.requestFocus()
            if (withAnimation) liveLayout.startAnimation(fadeInAnimation)
        }
    }

    /**
     * For DPAD_CENTER, a key-up with no recorded key-down is dropped. Other key-downs go to
     * handleLongPress when flagged as a long press and to handleKeyDown otherwise. Each key-up
     * reads and resets longPressed before handleKeyUp runs. Other actions return false.
     */
    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.action == KeyEvent.ACTION_DOWN) {
            okKeyDownEvent = event
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.action == KeyEvent.ACTION_UP) {
            if (okKeyDownEvent == null) {
                Logger.logInfo(TAG, "wrong KEYCODE_OK(DPAD_CENTER) KeyEvent. cause by ACTION_DOWN event ignored")
                return false
            } else {
                okKeyDownEvent = null
            }
        }

        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.isLongPress) {
                longPressed = true
                return handleLongPress(event)
            }
            return handleKeyDown(event)
        }

        if (event.action == KeyEvent.ACTION_UP) {
            val wasLongPressed = longPressed
            longPressed = false
            return handleKeyUp(event, wasLongPressed)
        }

        return false
    }

    /**
     * Binds the channel to the info container and shows it, then arranges the auto-hide.
     * autoHideSec below 0 means no auto-hide. 0 uses the OSD timeout setting, where any value
     * below 1 also means no auto-hide. A positive value is used as given. Example: 0 with a
     * timeout of 5 queues the hide for 5000 ms. The call returns early when the activity is
     * missing or destroyed.
     */
    open fun presentChannel(group: Group, channel: Channel, autoHideSec: Int, withAnimation: Boolean) {
        activity ?: return
        if (requireActivity().isDestroyed) {
            return
        }

        setProviderName(LiveManager.Holder.INSTANCE.getServer(channel.uid.serverId)!!.name)

        with(infoContainer) {
            setEpgActive(true)
            bindChannel(requireActivity(), channel, group)

            detailLayout.visibility = View.GONE
            detailStreamTextView.text = ""

            // EPG state starts at 0. Radio channels get the EPG store and a reading started on
            // them; other channels switch straight to state 1.
            updateEpgState(0)
            if (channel.isRadio()) {
                EpgCache.EpgAccessor.getStore()
                epgReader.startReading(channel)
            } else {
                updateEpgState(1)
            }
        }
        buttonContainer.updateInfo(infoContainer)
        showInfoLayout(withAnimation)

        AppHelpers.logDebug(TAG, "reserveHideInfoLayout - autoHideSec: $autoHideSec")
        with(messageHandler) {
            removeMessages(LIVE_HIDE_INFO_LAYOUT)

            // A return inside with() leaves presentChannel itself. Any hide queued earlier was
            // already removed above.
            if (autoHideSec < 0) return
            val delaySec = when (autoHideSec) {
                0 -> PrefBackup.Settings2.getOsdTimeout().run {
                    if (this < 1) return
                    this
                }
                else -> autoHideSec
            }

            sendEmptyMessageDelayed(LIVE_HIDE_INFO_LAYOUT, delaySec * 1000L)
        }
    }

    /**
     * The info layout is hidden at once and the list is closed before the dialog shows. On
     * dismiss, the current channel is presented again with the default timeout, which requires a
     * current group and channel at that moment.
     */
    fun showDialog2(dialog: BaseBlurDialogFragment, tag: String) {
        hideInfoLayout(false)
        hideChannelList()
        dialog.dismissListener = DialogInterface.OnDismissListener {
            with(LiveManager.Holder.INSTANCE.liveInfo) {
                presentChannel(currentGroup!!, currentChannel!!, 0, true)
            }
        }

        showDialog(dialog, tag)
    }

    /**
     * Steps to the next playable channel in the list's extracted channels, within the current
     * group. The starting point is the activity's pending channel if there is one, otherwise the
     * playing channel. That way repeated presses move on from the last target instead of from the
     * playing channel.
     */
    fun browseMain(goUp: Boolean) {
        val activity = liveActivity
        val liveMgr = LiveManager.Holder.INSTANCE
        val group: Group = liveMgr.liveInfo.currentGroup!!
        val pending = liveActivity.pendingChannelChange
        var stdChannel: Channel? = pending?.channel
        val liveInfo = liveMgr.liveInfo
        if (stdChannel == null) {
            stdChannel = liveInfo.currentChannel
        }
        val channelList = channelListLayout.getExtractedChannels()
        val listener = object : LiveActivity.ChannelChangeListener {
            override fun onKeyEvent(event: KeyEvent): Boolean {
                return handleChannelKey(this@LiveFragment, event)
            }

            override fun onChannelChangeStart() {
                liveLayout.clearAnimation()
            }

            // After the scheduled change the info layout is shown without a fade, using the
            // then-current group.
            override fun onChannelChanged(channel: Channel, pinMatched: Boolean) {
                presentChannel(LiveManager.Holder.INSTANCE.liveInfo.currentGroup!!, channel, 0, false)
            }

            // A fade-out in progress is cancelled so the info stays up, and the stream icons are
            // cleared without animation.
            override fun onChannelSwitched(fromChannel: Channel, toChannel: Channel) {
                if (isFadingOut()) {
                    fadeOutAnimation.cancel()
                }
                infoContainer.streamInfoImageContainer.layoutTransition = null
                hideStreamIcons()
                infoContainer.streamInfoImageContainer.layoutTransition = LayoutTransition()
            }
        }
        if (stdChannel == null) {
            val pendingChange = activity.pendingChannelChange
            stdChannel = if (pendingChange == null) liveInfo.currentChannel else pendingChange.channel
        }

        AppHelpers.logDebug("ChannelBrowser", "browseMain - $group, stdChannel:$stdChannel, channel size:${channelList.size}, goUp:$goUp")

        // walk the list in the given direction until a playable channel is found
        var nextData: ChannelPlayChecker.BrowseDataMain? = null
        var missState = ChannelPlayChecker.State.UNPLAYABLE
        // At most size - 1 candidates are checked, wrapping around the list. A downward step adds
        // size - 1, which equals -1 modulo size, so the index stays non-negative. Example: size 5
        // from index 0 going down gives 4, then 8 % 5 = 3. A start channel not found in the list
        // gives index -1, so going up starts at 0.
        if (channelList.size > 1) {
            val size = channelList.size
            var index = channelList.indexOf(stdChannel)
            for (i in 0 until size - 1) {
                if (goUp) {
                    index++
                } else {
                    index = index + size - 1
                }
                val candidate = channelList[index % size]
                val state = ChannelPlayChecker.check(candidate, LiveViewMode.MAIN)
                if (state == ChannelPlayChecker.State.PLAYABLE) {
                    nextData = ChannelPlayChecker.BrowseDataMain(ChannelPlayChecker.State.PLAYABLE, candidate)
                    break
                }
                // A restricted channel does not stop the search, but it is remembered. If nothing
                // playable turns up, the result is RESTRICTED rather than UNPLAYABLE.
                if (state == ChannelPlayChecker.State.RESTRICTED) {
                    missState = ChannelPlayChecker.State.RESTRICTED
                }
            }
        }
        val result = nextData ?: ChannelPlayChecker.BrowseDataMain(missState, null)

        Logger.logInfo("LiveActivity", "upDownChannel - std data:$stdChannel, next data:$result")
        var channel: Channel? = null
        // For a playable channel the change is scheduled 100 ms ahead and shown at once. For
        // RESTRICTED the activity is told, and nothing is presented. For anything else, including
        // a list of one or none, the start channel is presented again.
        when (result.ret) {
            ChannelPlayChecker.State.PLAYABLE -> {
                channel = result.channel
                activity.scheduleChannelChange(channel, group, 100, listener)
            }
            ChannelPlayChecker.State.RESTRICTED -> activity.onBrowseRestricted()
            else -> channel = stdChannel
        }
        if (channel != null) {
            presentChannel(group, channel, 0, true)
        }
    }

    /**
     * Refreshes the title bar icons and needs a current channel, returning early without one.
     * Signal level maps to four images: 3 or more, 2, 1, and anything lower. Example: a level of 2
     * shows new_ic_signal_2. While the info layout is visible, the refresh repeats every
     * UPDATE_NETWORK_IMAGES_INTERVAL ms.
     */
    fun updateNetworkImages() {
        val liveMgr = LiveManager.Holder.INSTANCE

        if (null == liveMgr.liveInfo.currentChannel) {
            Logger.logError(TAG, "updateNetworkImages - invalid live channel")
            return
        }

        liveActivity.let {
            val strength = LiveManager.getLivePlayer().signalLevel
            val resId = when {
                strength >= 3 -> R.drawable.new_ic_signal_3
                strength >= 2 -> R.drawable.new_ic_signal_2
                strength >= 1 -> R.drawable.new_ic_signal_1
                else -> R.drawable.new_ic_signal_0
            }

            // The signal view is looked up in the activity's view tree on each call, not kept in a
            // field.
            requireActivity().findViewById<ImageView>(R.id.live_title_signal).let {
                it.setImageDrawable(ResourcesCompat.getDrawable(resources, resId, requireContext().theme))
            }

            val live = liveMgr.liveInfo.currentChannel
            // For tuner channels the network icon shows tuner lock state. That state is read from
            // the tuner info of the slot serving the main view; with no slot or no info it counts
            // as unlocked.
            if (live is TnChannel) {
                var isSignalLocked = false
                val slot = TunerManager.instance.slots.findSlot(LiveViewMode.MAIN)
                if (slot != null) {
                    val gardaBex = TunerBinder.gardaBex
                    val curInfo = gardaBex?.getInfo(slot.tunerId)
                    isSignalLocked = curInfo != null && curInfo.getInt("LOCK_STATUS") == 10
                }
                networkIcon.setImageResource(if (isSignalLocked) R.drawable.new_ic_dvb_signal else R.drawable.new_ic_dvb_nosignal)
            } else {
                // Other channels show the active connection: Wi-Fi and Ethernet each have a VPN
                // variant. No active network gives type -1, which falls to the Wi-Fi-off icon.
                val cm = requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = cm.activeNetworkInfo
                val networkType = activeNetwork?.type ?: -1

                val isConnectedVpn = networkMonitor.hasVpnNetwork()
                when (networkType) {
                    ConnectivityManager.TYPE_WIFI -> networkIcon.setImageResource(
                        if (isConnectedVpn) R.drawable.new_ic_wifi_vpn else R.drawable.new_ic_wifi
                    )
                    ConnectivityManager.TYPE_ETHERNET -> networkIcon.setImageResource(
                        if (isConnectedVpn) R.drawable.new_ic_ethernet_vpn else R.drawable.new_ic_ethernet
                    )
                    else -> networkIcon.setImageResource(R.drawable.new_ic_wifi_off)
                }
            }

            // update auto hide
            if (liveLayout.isShown) {
                with(messageHandler) {
                    removeMessages(LIVE_UPDATE_NETWORK_IMAGES)
                    sendEmptyMessageDelayed(LIVE_UPDATE_NETWORK_IMAGES, UPDATE_NETWORK_IMAGES_INTERVAL)
                }
            }
        }
    }

    /**
     * Tuner playback hides both icons. Otherwise the subtitle icon shows when a closed-caption
     * track exists or when there are more than 2 subtitle tracks, and the audio icon when there
     * are more than 2 audio tracks. Example: 2 subtitle tracks without CC hide the icon, while 3
     * show it. Visibility is set only when not already VISIBLE.
     */
    open fun updateStreamIcons() {
        val liveMgr = LiveManager.Holder.INSTANCE
        if (liveMgr.isPlayingTunerChannel()) {
            Logger.logInfo(TAG, "updateStreamIcons - inavlid service info. maybe dummy")
            subtitleIcon.hide()
            audioIcon.hide()
            return
        }

        // index of the first enabled closed caption track
        val subtitles: List<SubtitleTrack> = LiveManager.getLivePlayer().subtitleTracks
        var closedCaptionIndex = -1
        for (index in subtitles.indices) {
            val track = subtitles[index]
            if (track is CaptionTrack && track.closedCaption) {
                closedCaptionIndex = index
                break
            }
        }
        if (closedCaptionIndex >= 0) {
            if (subtitleIcon.visibility != View.VISIBLE) {
                subtitleIcon.visibility = View.VISIBLE
            }
        } else {
            if (LiveManager.getLivePlayer().subtitleTracks.size > 2) {
                if (subtitleIcon.visibility != View.VISIBLE) {
                    subtitleIcon.visibility = View.VISIBLE
                }
            } else {
                subtitleIcon.hide()
            }
        }

        if (LiveManager.getLivePlayer().audioTracks.size > 2) {
            if (audioIcon.visibility != View.VISIBLE) {
                audioIcon.visibility = View.VISIBLE
            }
        } else {
            audioIcon.hide()
        }
    }

    /**
     * Registers the screen-on receiver on the activity, creates the VPN monitor and the two fades,
     * and creates messageHandler last. onDestroy undoes the receiver and the network callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        IntentFilter().run {
            addAction(Intent.ACTION_SCREEN_ON)
            requireActivity().registerReceiver(screenOnReceiver, this)
        }

        liveActivity.let {
            networkMonitor = VpnManager(requireContext())
            Logger.logInfo(TAG, "onCreate - service type : ${LiveManager.Holder.INSTANCE.liveInfo.streamType}")
        }

        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        fadeInAnimation.duration = 400L

        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        fadeOutAnimation.duration = 400L
        // Hiding happens only when the fade ran to its end (hasEnded() is already true at this
        // callback); a cancelled fade keeps the layout. The pending hide message is dropped along with it.
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                if (animation.hasEnded()) {
                    messageHandler.removeMessages(LIVE_HIDE_INFO_LAYOUT)
                    setInfoLayoutVisibility(View.GONE)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })

        messageHandler = LiveHandler(this)
    }

    /**
     * Inflates the layout and binds every lateinit view field, so nothing that touches those views
     * may run before this. The menu button opens the activity's main menu, and the action buttons
     * go through actionButtonClickListener. The inflated root is returned from inside run.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.logInfo(TAG, "onCreateView")

        inflater.inflate(R.layout.fragment_live, container, false).run {
            titleClock = findViewById(R.id.live_title_time)

            liveLayout = findViewById(R.id.live_layout)
            channelListLayout = findViewById(R.id.live_channel_list_layout)
            infoContainer = findViewById(R.id.live_info_container)

            findViewById<LiveMenuButton>(R.id.live_menu_button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    AppHelpers.logDebug(TAG, "menu button clicked")
                    with(requireActivity()) { (this as BaseActivity).showMainMenu(null) }
                }
            })

            buttonContainer = findViewById(R.id.live_button_container)
            buttonContainer.setOnActionButtonClickListener(actionButtonClickListener)

            channelNumberInput = findViewById(R.id.channel_number_input_layout)

            serverNameView = findViewById(R.id.text_view_live_title_server_name)
            sleepLayout = findViewById(R.id.live_title_sleep_layout)
            networkIcon = findViewById(R.id.live_title_network)

            subtitleIcon = findViewById(R.id.live_info_stream_info_icon_subtitle)
            subtitleIcon.setImage(R.drawable.selectable_ic_cc)

            audioIcon = findViewById(R.id.live_info_stream_info_icon_audio)
            audioIcon.setImage(R.drawable.new_ic_audio)

            afrIcon = findViewById(R.id.live_info_stream_info_icon_afr)
            afrIcon.setImage(R.drawable.new_ic_afr)

            channelNumberInput.visibility = View.GONE

            return this
        }
    }

    /**
     * Undoes what onCreate registered: the screen-on receiver and the VPN monitor's network
     * callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.logInfo(TAG, "onDestroy")

        requireActivity().unregisterReceiver(screenOnReceiver)
        networkMonitor.run {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
    }

    /**
     * Dismisses the tracked dialog along with the view and clears the reference.
     */
    final override fun onDestroyView() {
        super.onDestroyView()

        val dialog: DialogFragment? = activeDialog
        if (dialog != null) {
            dialog.dismiss()
            activeDialog = null
        }
    }

    /**
     * Resets long-press state, clears the info animation and drops every queued message and posted
     * task. The list and the info layout are then hidden without a fade, so the screen returns
     * clean.
     */
    override fun onPause() {
        super.onPause()
        Logger.logInfo(TAG, "onPause")

        longPressed = false
        liveLayout.clearAnimation()
        messageHandler.removeCallbacksAndMessages(null)
        hideChannelList()
        hideInfoLayout(false)
    }

    override fun onResume() {
        super.onResume()
        Logger.logInfo(TAG, "onResume")

        // playbackLimit.reserve() is also called on channel change and on a real volume change, so
        // each of these actions goes through it.
        with(liveActivity.turnOffManager.playbackLimit) { reserve() }
    }

    /**
     * Mirrors startLive: the presenter is released, the four listeners are removed and the volume
     * observer is unregistered. Then queued messages are dropped and ZenlaNex state is cleared.
     */
    override fun onStop() {
        super.onStop()
        Logger.logInfo(TAG, "onStop")

        val presenter = channelListLayout.presenter
        if (presenter != null) {
            presenter.release()
        }
        LiveManager.Holder.INSTANCE.errorListeners.remove(channelRefreshListener)
        LiveManager.Holder.INSTANCE.errorListeners.remove(zenlaNexState.listener)
        ServerWrapper.registerListeners.remove(updateListener)
        liveActivity.turnOffManager.sleepTimer.listeners.remove(sleepListener)
        if (volumeObserver != null) {
            requireContext().contentResolver.unregisterContentObserver(volumeObserver!!)
        }
        messageHandler.removeCallbacksAndMessages(null)
        resetZenlaNex()
    }

    /**
     * Always 0 for this fragment.
     */
    final override fun getPlayErrorSize(): Int {
        return 0
    }

    /**
     * Returns a fixed LiveViewSize built from constants on every read.
     */
    final override val viewSize: BaseLiveFragment.LiveViewSize
        get() = BaseLiveFragment.LiveViewSize(0.0f, 0.0f, -1, -1)

    /**
     * Reserves the playback limit and refreshes the ZenlaNex button. If the list is open, closing
     * it resyncs its group through hideChannelList; otherwise the presenter switches to the new
     * group directly.
     */
    override fun onChannelChanged(channel: Channel, group: Group, prevChannel: Channel?) {
        with(liveActivity.turnOffManager.playbackLimit) { reserve() }
        refreshZenlaNexIcon(channel)

        if (channelListLayout.isShown) hideChannelList()
        else channelListLayout.presenter.changeGroup(group)
    }

    /**
     * Handles messages on the main looper. It holds the fragment only weakly, so delayed messages
     * do not keep it alive, and messages arriving after the fragment is collected are dropped.
     */
    class LiveHandler(fragment: LiveFragment) : Handler(Looper.getMainLooper()) {
        val fragment: WeakReference<LiveFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            this.fragment.get()?.handleLiveMessage(msg)
        }
    }

    /**
     * Observes all of Settings.System, so onChange also fires for settings other than volume. It
     * reads the music stream volume and calls reserve() only when that value differs from the last
     * one. lastVolume starts at -1, so the first callback always counts.
     */
    inner class VolumeObserver(handler: LiveHandler) : ContentObserver(handler) {
        var lastVolume = -1
        val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

        /**
         * Changes this observer itself causes are not delivered back to it.
         */
        override fun deliverSelfNotifications(): Boolean {
            return false
        }

        override fun onChange(selfChange: Boolean) {
            val curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            AppHelpers.logDebug(TAG, "volume changed $lastVolume to $curVolume")

            if (curVolume == lastVolume) {
                return
            }

            liveActivity.turnOffManager.playbackLimit.reserve()
            lastVolume = curVolume
        }
    }

    /**
     * Message what values: 1 hides the info layout and 8 refreshes the network icons. Icons
     * refresh every 5000 ms while the info layout is shown.
     */
    companion object {
        @JvmField
        val NONE = 0

        private const val TAG = "LiveFragment"
        private const val LIVE_HIDE_INFO_LAYOUT = 1
        private const val LIVE_UPDATE_NETWORK_IMAGES = 8
        private const val UPDATE_NETWORK_IMAGES_INTERVAL = 5000L

        /**
         * Static so dialogs and listeners can route keys back through a fragment. Only a key-down
         * of channel up or down is handled: it dismisses any PIN dialog and browses in that
         * direction, returning true. Everything else returns false, including the key-up of those
         * same keys.
         */
        @JvmStatic
        fun handleChannelKey(fragment: LiveFragment, event: KeyEvent): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN) {
                val keyCode = event.keyCode
                when (keyCode) {
                    KeyEvent.KEYCODE_CHANNEL_UP,
                    KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                        with(fragment) {
                            val pinDialog: DialogFragment? = liveActivity.pinDialog
                            pinDialog?.dismiss()

                            val goUp = (KeyEvent.KEYCODE_CHANNEL_UP == event.keyCode)
                            browseMain(goUp)
                        }
                        return true
                    }
                }
            }

            return false
        }
    }
}
