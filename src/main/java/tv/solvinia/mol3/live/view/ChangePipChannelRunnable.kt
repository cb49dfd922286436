/*
 * Carries one delayed pip channel change. LiveFragmentTv.changeChannelDelayed builds it with the
 * picked channel and group and posts it on messageHandler. handleChannelClick, onChannelChanged
 * and the pip-stopped listener remove it from that handler before it runs.
 */
package tv.solvinia.mol3.live.view

import android.view.View
import app.util.AppHelpers
import channel.group.Group
import app.live3.LiveManager
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R

@Suppress("RedundantVisibilityModifier")
class ChangePipChannelRunnable(val channel: Channel?, val groupItem: Group?, val owner: LiveFragmentTv) : Runnable {
    /**
     * Runs after the 1500 ms delay set in changeChannelDelayed, so only the last channel picked during fast
     * zapping is tuned.
     */
    override fun run() {
        AppHelpers.logDebug("LiveFragmentTv", "ChangePipChannelRunnable - run")
        owner.channelNumberInput.visibility = View.GONE
        val liveManager = LiveManager.InstanceHolder.instance
        val target = channel
        // When the last channel is picked, only a not-supported toast is shown and the channel
        // list stays open.
        if (liveManager.isLastChannel(target)) {
            owner.showToast(R.string.not_supported)
        } else {
            // A null channel changes nothing in pip, but the list is still hidden.
            if (target != null) {
                val group = groupItem
                owner.changePipChannel(target, group)
                owner.updatePipChannelInfo(target, group)
            }
            owner.channelListLayout.hide()
        }
    }
}
