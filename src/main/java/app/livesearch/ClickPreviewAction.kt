/*
 * A no-argument function that, when called, asks the callback to launch live with the stored
 * group's and channel's uids.
 */
package app.livesearch

import app.di.BaseActivity
import channel.group.Group
import tv.solvinia.mol3.live.channel.Channel

class ClickPreviewAction(val activity: BaseActivity, val channel: Channel, val group: Group, val callback: PreviewLauncher): () -> Unit {
    
    override fun invoke() {
        callback.launchLive(activity, group.uid, channel.uid)
    }
    
}
