/*
 * Reloads the channel list in the background: it refreshes the picons, loads the tuner's channels
 * into the live manager's groups and restores the last live info if no channel is set. It then
 * notifies the controller on the main thread.
 */
package app.tuner

import app.live3.LiveManager
import app.scan.TunerRefreshController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TnChRefresher(host: TunerRefreshController.RefresherHost) {

    val host: TnChRefresherHost = host

    val scope = CoroutineScope(Dispatchers.Default)

    var job: Job? = null

    fun refresh() {
        // Each call replaces job without cancelling the previous one, so two refreshes can
        // overlap.
        job = scope.launch {
            // The scanned channels are listed with the picon server's logos.
            RefreshPiconsTask.run()
            LiveManager.Holder.instance.run {
                channelMgr.tunerGroups.loadChannels(LiveManager.toTunerChannels(TunerManager.getChannels()))
                if (liveInfo.channel == null) syncLastLiveInfo()
            }
            withContext(Dispatchers.Main) {
                (host as TunerRefreshController.RefresherHost).controller.onChannelsRefreshed()
            }
        }
    }

    interface TnChRefresherHost {
    }

}
