/*
 * Decides what a click on a search preview item does, and gives a way to start the live service
 * with a chosen group and channel. clickPreviewItem extends PreviewLauncher, so it hands over to
 * launchLive when an item should switch to full live viewing. For tuner channels it first compares
 * the clicked channel with those already held by live, the pipState channel and recording. It may
 * refuse with a dialog or a recording error. Otherwise it starts live, starts a preview, or asks
 * for a PIN before previewing a locked channel.
 */
package app.livesearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import app.dialog3.TwoButtonDialog
import app.listeners.MultiActionListener
import app.live3.LiveManager
import app.screen.Logger2
import app.tuner.TunerManager
import channel.group.Group
import com.google.firebase.remoteconfig.internal.GoLiveChoice
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView

interface PreviewLauncher {
    /**
     * Both uids are nullable, matching startLiveService, which sends channel extras only when both
     * are present.
     */
    fun launchLive(context: Context, groupUid: Group.Uid?, channelUid: Channel.Uid?)
    
    object PreviewActions {
        fun startLiveService(context: Context, groupUid: Group.Uid?, channelUid: Channel.Uid?) {
            val intent: Intent = Intent(context, MolService::class.java).apply {
                action = "ACTION_STARTED_BY_LIVE"
                // Extras are added only as a pair; if either uid is null the service is started
                // with the action alone.
                if (groupUid != null && channelUid != null) {
                    val bundle = Bundle().apply {
                        putString("EXTRA_LIVE_GROUP_UID", groupUid.toString())
                        putString("EXTRA_LIVE_CHANNEL_UID", channelUid.toString())
                    }
                    putExtras(bundle)
                }
            }
            context.startService(intent)
        }
        
        fun PreviewLauncher.clickPreviewItem(activity: BaseActivity, view: PreviewItemView, group: Group, channel: Channel) {
            
            // Only the refusals below clear this; a channel that is not a TnChannel never reaches
            // them, so it always goes on to live or preview.
            var canStartPreview: Boolean = true
            val tag = "SupportPreview"
            val logTag = buildString {
                append("clickPreviewItem").append(" - ")
            }
            when (channel) {
                is TnChannel -> {
                    val showPreviewNotAvailable = {
                        val dialog = TwoButtonDialog(
                            "preview not available",
                            "do you want to go to live now",
                            null,
                            activity.getString(R.string.ok),
                            activity.getString(R.string.cancel),
                            R.drawable.ic_info_with_round_border,
                            0,
                            null
                        )
                        dialog.checked = false
                        dialog.callback = GoLiveChoice(dialog, this@clickPreviewItem, activity, channel, group)
                        dialog.show(activity.supportFragmentManager, "TwoButtonDialog")
                    }
                    // Three sources may hold a tuner channel: the main live channel, the pipState
                    // channel and the recording controller's current channel.
                    val liveManager = LiveManager.instance
                    val mainChannel = liveManager.liveInfo.currentChannel
                    val subChannel = liveManager.pipState.channel
                    val currentChannel = LiveManager.getRecController().getCurrentChannel()
                    // tuner channels that are in use right now
                    val usedChannels = ArrayList<Channel>()
                    if (mainChannel is TnChannel) {
                        usedChannels.add(mainChannel)
                    }
                    if (subChannel is TnChannel) {
                        usedChannels.add(subChannel)
                    }
                    // Kept so the single-tuner branch can show the recording error rather than the
                    // dialog when it refuses.
                    val currentIsTuner = currentChannel is TnChannel
                    if (currentChannel is TnChannel) {
                        usedChannels.add(currentChannel)
                    }
                    // With no tuner channel in use no check applies and the preview goes ahead.
                    if (usedChannels.isNotEmpty()) {
                        // Clicking a channel already in use is always refused; duplicates in the
                        // list, such as main and recording on one channel, do not change any or
                        // none.
                        if (usedChannels.any { it == channel }) {
                            showPreviewNotAvailable()
                            canStartPreview = false
                        } else if (TunerManager.isDualTuner) {
                            // in use channels with different keys leave no tuner unless the key is shared
                            if (usedChannels.any { usedChannels[0].tpId() != it.tpId() }) {
                                // Example: with channels in use on tpIds A and B, a clicked
                                // channel on C is refused and one on B passes; if all in use share
                                // A, any clicked channel passes.
                                if (usedChannels.none { it.tpId() == channel.tpId() }) {
                                    showPreviewNotAvailable()
                                    canStartPreview = false
                                }
                            }
                        } else if (usedChannels.none { it.tpId() == channel.tpId() }) {
                            // Example: with tpId A in use, a clicked channel on A passes and one
                            // on B is refused; the recording error replaces the dialog when the
                            // recording controller's channel is a tuner channel.
                            if (currentIsTuner) {
                                activity.showNowRecordingError()
                            } else {
                                showPreviewNotAvailable()
                            }
                            canStartPreview = false
                        }
                    }
                }
            }
            if (canStartPreview) {
                // If the item's player is already shown, the click stops serverRegistry and hands
                // the group and channel to launchLive instead of previewing again.
                if (view.exoPlayerView.isShown) {
                    LiveManager.instance.serverRegistry.stop()
                    launchLive(activity, group.uid, channel.uid)
                } else {
                    val action = StartPreviewAction(view, channel)
                    // Locked channels run the same action only through the PIN dialog's listener;
                    // unlocked ones start it at once.
                    if (channel.locked) {
                        activity.showPinDialog(null, MultiActionListener(18, channel, action), null, 2)
                    } else {
                        action()
                    }
                }
            } else {
                // Refusals are only logged here; the dialog or error was already shown above.
                Logger2.logInfo(tag, logTag)
            }
        }
    }
}
