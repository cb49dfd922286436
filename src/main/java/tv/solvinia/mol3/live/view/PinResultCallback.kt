/*
 * Handles the PIN answer for a locked pip channel, which changePipChannel passes to showPinDialog.
 * On the answer, it records the channel's lock state and then restarts the pip player on that
 * channel and group.
 */
package tv.solvinia.mol3.live.view

import app.util.AppHelpers
import channel.model.FavChannel
import app.dialog3.PinEntryDialogFragment
import channel.group.Group
import app.live3.LiveManager
import tv.solvinia.mol3.live.channel.Channel

class PinResultCallback(private val channel: Channel, private val group: Group?) : PinEntryDialogFragment.PinResultListener {
    override fun onPinChecked(matched: Boolean) {
        val liveManager = LiveManager.InstanceHolder.instance
        val channel = channel
        AppHelpers.logDebug("LiveMgr",
            "setLockPinResultPip - service: " + channel.uid.channelId + "/" + channel.name + ", pin matched: " + matched)

        val pipState = liveManager.pipState
        // A match stores 3 and a mismatch stores 4, and playback restarts below in both cases.
        pipState.lockManager.setLockChannelData(channel, if (matched) 3 else 4)
        pipState.zapperPip.stopPlayback()

        pipState.channel = channel
        pipState.playbackHelper = group
        val requester = pipState.urlRequester
        requester.job?.cancel()
        requester.addListener(pipState.requestCallback)
        // A FavChannel gets no URL request, as in changePipChannel.
        if (channel !is FavChannel) {
            requester.requestUrl(channel, 0L)
        }
    }
}
