/*
 * Base fragment for live-TV screens hosted by LiveActivity. On start it fits the shared player
 * view to the subclass's viewSize, attaches the live player and hands the current channel and
 * group to startLive. When no channel is live, it stops live playback and pops itself instead. It
 * keeps at most one blur dialog, dismissing the old one before showing a new one and again when
 * the view is destroyed. Lock and favourite changes go through changeChannelOption, which updates
 * the channel in memory, queues the database write and reports changes through
 * ChannelOptionListener, while requestLockChange puts a PIN dialog in front of unlocking.
 */
package tv.solvinia.mol3.live.view

import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import callback.ItemClickListener
import app.zenlanex.CallbackDispatcher
import app.channel.state.ChannelMappings
import debuglog.logDebug
import app.dialog3.BaseBlurDialogFragment
import channel.group.Group
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import app.dialog.list.CheckableListDialog
import app.dialog.list.CheckableListItem
import app.live.ChannelDismissListener
import app.live2.ChannelMark
import app.live2.ChannelType
import live.db.coroutines.LiveDbMgr
import logging.logInfo
import app.live3.LiveManager
import manager.LockState
import app.prefs2.PrefBackup
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R

abstract class BaseLiveFragment : Fragment() {

    /**
     * Dismisses the tracked dialog before storing and showing the new one, so the dialog field
     * only ever refers to the latest dialog.
     */
    fun showDialog(dialog: BaseBlurDialogFragment, tag: String?) {
        dismissDialog()
        this.dialog = dialog
        dialog.show(parentFragmentManager, tag)
    }

    /**
     * Called after changeChannelOption has applied a lock or favourite change to the channel.
     */
    interface ChannelOptionListener {
        fun onChannelOptionChanged(option: ChannelMark, channel: Channel)
    }

    init {
        val delayToCheckStreamId = LiveManager.get().channelMgr.settings.delayToCheckStreamId
    }

    /**
     * Position and size the player's video view takes while this fragment is started, read once
     * per onStart.
     */
    abstract val viewSize: LiveViewSize

    abstract fun getPlayErrorSize(): Int

    /**
     * The dialog shown through showDialog, or null; cleared by dismissDialog.
     */
    var dialog: BaseBlurDialogFragment? = null

    override fun onDestroyView() {
        super.onDestroyView()
        dismissDialog()
    }

    override fun onStart() {
        super.onStart()

        val liveManager = LiveManager.get()

        val liveChannel = liveManager.liveInfo.channel
        // With no live channel, live playback is stopped and this fragment is popped off the back
        // stack, and startLive is not called.
        if (liveChannel == null) {
            logInfo(TAG, "onStart - invalid live channel")

            liveActivity.stopLive()

            val fm = parentFragmentManager
            fm.popBackStack()
        }else {
            val liveActivity = liveActivity
            val viewSize = viewSize
            val playErrorSize = getPlayErrorSize()
            logInfo("LiveActivity", "startLive")
            val playerView = liveActivity.playerView
            if (playerView != null) {
                // The player view is detached and its videoView resized and moved to viewSize; for
                // example LiveViewSize(100f, 50f, 640, 360) gives a 640x360 view at x=100, y=50.
                playerView.detach()
                if (liveActivity.getLiveTvView() != null) {
                    val playerContainer = playerView.videoView
                    val playerContainerParams = playerContainer.layoutParams
                    playerContainerParams.width = viewSize.width
                    playerContainerParams.height = viewSize.height

                    playerContainer.layoutParams = playerContainerParams

                    playerContainer.x = viewSize.x
                    playerContainer.y = viewSize.y

                    liveActivity.getLiveTvView().setPlayErrorUiSize(playErrorSize)
                }
            }

            // Only a non-tuner source gets the exo player bound to the live TV view, AFR started
            // and the local timeshift preference applied.
            if (liveManager.hasPlayer() && !liveManager.isPlayingTunerChannel()) {
                val player = LiveManager.getLivePlayer().exoPlayer
                if (player != null) {
                    liveActivity.getLiveTvView().exoPlayerView.player = player
                }

                val mainMenuFragment = liveActivity.mainMenuFragment

                // AFR starts only when there is no main menu fragment or its menuMode is 0, and
                // isAfrReadyToStart accepts the found AFR fragment.
                if ((mainMenuFragment?.menuMode ?: 0) == 0) {
                    val fragmentAfr = liveActivity.findAfrFragment()

                    if (liveActivity.isAfrReadyToStart(fragmentAfr)) {
                        liveActivity.startAfrWithSource()
                    }
                }

                LiveManager.getLivePlayer().setLocalTimeshiftEnabled(PrefBackup.Settings2.isLocalTimeshiftEnabled())
            }

            val liveGroup = liveManager.liveGroup

            // liveGroup must be non-null here, since !! throws a NullPointerException otherwise.
            startLive(liveChannel, liveGroup!!)
        }
    }

    /**
     * Empty hooks: subclasses override only the events they need.
     */
    open fun onChannelChanged(channel: Channel, group: Group, previousChannel: Channel?) {

    }

    open fun onMessage(message: String?) {

    }

    open fun onReady() {
    }

    open fun onStreamTypeChanged(streamType: ChannelType) {

    }



    abstract fun startLive(channel: Channel, group: Group)

    /**
     * channel must be non-null. A blocked channel is left unchanged and the listener is not
     * called, and marks other than LOCK and FAV report no change.
     */
    fun changeChannelOption(channel: Channel?, option: ChannelMark, listener: ChannelOptionListener) {
        if (channel!!.isBlocked) {
            logDebug(TAG, "changeChannelOption - skip $option - $channel")
            return
        }

        var optionChanged = false
        when (option) {
            // Locking applies only to selectable channels and flips the current lock state.
            ChannelMark.LOCK -> if (channel.isSelectable) {
                val liveManager = LiveManager.get()
                val lockState = !channel.isLocked
                logDebug("LiveMgr", "setLockChannel - channel : $channel, lock: ${channel.isLocked} to $lockState")
                if (channel.isLocked != lockState) {
                    val uid = channel.uid
                    val serverId = uid.serverId
                    val streamType = uid.streamType
                    val dbStreamType = ChannelMappings.streamTypeToIndex(streamType)
                    val channelId = uid.channelId
                    val groupId = uid.groupId
                    val channelNumber = channel.netId
                    val orderIndex = channel.tpId
                    val subIndex = channel.tsId
                    // the queued job is started lazily by the database job queue
                    val job = LiveDbMgr.scope.launch(start = CoroutineStart.LAZY) {
                        LiveDbMgr.setOptChannelLock(
                            serverId,
                            dbStreamType,
                            channelId,
                            channelNumber,
                            orderIndex,
                            subIndex,
                            lockState,
                            groupId
                        )
                    }
                    // The lazy job goes to LiveDbMgr's queue, while updateLocked changes the
                    // in-memory channel at once without waiting for the database write.
                    LiveDbMgr.enqueueJob(job)
                    channel.updateLocked(lockState)

                    val lockController = liveManager.lockChannelController
                    val lockData = lockController.lockData
                    // The controller's lock data changes only when it refers to this channel and
                    // stream type. Locking gives LOCKED_PLAYING for the last channel or the
                    // current PIP channel and LOCKED otherwise, and unlocking gives UNLOCKED.
                    if (uid.isSameAs(lockData.uid) && streamType == lockData.streamType) {
                        val state = if (lockState) {
                            if (liveManager.isLastChannel(channel) ||
                                (liveManager.hasPip() && liveManager.pipChannel == channel)
                            ) {
                                LockState.LOCKED_PLAYING
                            } else {
                                LockState.LOCKED
                            }
                        } else {
                            LockState.UNLOCKED
                        }
                        logInfo("LockChannelController", "setLockChannelData - state: $state, prev data: $lockData")
                        lockData.state = state
                    }

                    optionChanged = true
                }
            } else {
                logDebug(TAG, "changeChannelOption - skip lock - $channel")
            }
            ChannelMark.FAV -> if (channel.isVisible) {
                val liveManager = LiveManager.get()
                val favoriteGroups = liveManager.getFavoriteGroups()
                val groupSize = favoriteGroups.size
                // No favourite groups means no change. With one group the channel is passed to
                // setFavorite with true when it has no favourite groups yet, and a false result
                // shows the max-size toast and counts as no change.
                optionChanged = if (groupSize == 0) false else if (groupSize <= 1) {
                    val favoriteGroup = favoriteGroups[0]
                    val setFavorite = liveManager.setFavorite(
                        favoriteGroup,
                        channel,
                        !channel.hasFavGroups()
                    )
                    if (!setFavorite) {
                        Toast.makeText(
                            requireContext(),
                            getString(
                                R.string.msg_add_channel_failed_max_size,
                                "500"
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    setFavorite
                } else {
                    // With two or more groups, a checkable list marks each group whose id is in
                    // channel.favGroupIds. This path returns false and passes the listener and
                    // channel to ChannelDismissListener instead.
                    val checkableItems = ArrayList<CheckableListItem>()
                    for (grp in liveManager.getFavoriteGroups()) {
                        val groupId = grp.uid.groupId
                        val item = CheckableListItem(
                            groupId,
                            grp.name,
                            channel.favGroupIds.contains(groupId)
                        )
                        checkableItems.add(item)
                    }

                    val title = getString(R.string.select_group_for_channel)
                    val dialog = CheckableListDialog(title, checkableItems)
                    val callback = CallbackDispatcher(channel, 5)
                    dialog.clickListener = callback
                    val changeChannelOption =
                        ChannelDismissListener(channel, listener)

                    dialog.dismissListener = changeChannelOption
                    this.showDialog(dialog, "ListDialogCheckBox")
                    false
                }
            }else {
                    logDebug(TAG, "changeChannelOption - skip fav - $channel")
                }
            else -> {}
        }

        logDebug(TAG, "changeChannelOption - changed : $optionChanged")
        if (optionChanged) {
            listener.onChannelOptionChanged(option, channel)
        }
    }

    /**
     * For a locked channel, the PIN dialog is anchored to the first fragment's view from
     * filterFragments, or null if there is none. An unlocked channel is locked at once.
     */
    fun requestLockChange(target: Channel, listener: ChannelOptionListener) {
        if (target.isLocked) {
            val liveActivity = liveActivity

            val fragments = liveActivity.filterFragments(true, false, true)

            var liveFragment: Fragment? = null
            if (!fragments.isEmpty()) {
                liveFragment = fragments[0]
            }

            val triggerView: View? = liveFragment?.view
            val callback = ItemClickListener(this, target, listener, liveActivity, 5)
            liveActivity.showPinDialog(triggerView, callback, null, 2)
        } else {
            changeChannelOption(target, ChannelMark.LOCK, listener)
        }
    }

    /**
     * requireActivity throws when the fragment is detached, and the cast throws when the host is
     * not a LiveActivity.
     */
    val liveActivity: LiveActivity
        get() {
            val activity = requireActivity()
            return activity as LiveActivity
        }

    /** The LiveActivity host, as liveActivity. */
    @JvmName("requireLiveActivity")
    fun getLiveActivity(): LiveActivity = liveActivity

    /**
     * dismissListener is cleared before dismissing, and the field is reset to null in every case.
     */
    fun dismissDialog() {
        val dialog = dialog
        if (dialog != null) {
            dialog.dismissListener = null
            if (dialog.isVisible || !dialog.isAdded) {
                dialog.dismiss()
            }
        }

        this.dialog = null
    }

    open fun onVisibilityChanged(visible: Boolean) {

    }

    /**
     * Pixel geometry for the video view: x and y set its position, and width and height set its
     * layout params.
     */
    data class LiveViewSize(
        val x: Float,
        val y: Float,
        val width: Int,
        val height: Int,
    )

    companion object {
        private const val TAG = "BaseLiveFragment"
    }
}
