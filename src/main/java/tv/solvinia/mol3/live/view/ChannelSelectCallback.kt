/*
 * Handles a choice from an option dialog for one channel in LiveClassicListFragment. Index 0 posts
 * selection of that channel in the current group, and any other index only closes the dialog.
 */
package tv.solvinia.mol3.live.view

import app.dialog3.OnOptionSelectedListener
import tv.solvinia.mol3.live.channel.Channel

class ChannelSelectCallback(
    private val fragment: LiveClassicListFragment,
    private val channel: Channel,
) :
    OnOptionSelectedListener {

    override fun onSelected(index: Int) {
        fragment.apply {

            when (index) {
                0 -> {
                    handler.post {
                        liveActivity.liveStateTracker.channel = channel
                        selectChannel(channel, channelListController.currentGroup)
                    }
                }

                else -> {}
            }

            // Runs right away, before the posted selection.
            dismissDialog()
        }
    }
}
