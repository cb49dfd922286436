/*
 * Handles a channel-load result for an EpgGridFragment. On result 0 it posts to the fragment's
 * handler a block that sets the selection's channel and optional EPG, then reports the channel
 * loaded.
 */
package alarm

import listener.ResultCallback
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg

class ChannelEpgLoadCallback(
    val outerFragment: EpgGridFragment,
    val channel: Channel,
    val currentEpg: Epg?
) : ResultCallback {

    override fun onResult(result: Int) {
        val fragment = outerFragment
        if (result == 0) {
            fragment.handler.post(Runnable {
                fragment.selectionInfo().setChannel(channel)
                currentEpg?.let {
                    fragment.selectionInfo().setEpg(it)
                }
                fragment.onChannelLoaded(channel, fragment.gridView.selectedIndex())
            })
        }
        // Runs for every result code, on the calling thread, and so before the posted block.
        fragment.onLoadFinished()
    }
}
