/*
 * Re-presents the current channel after a frame-rate format change. InfoUpdateListener posts this
 * runnable on the fragment's messageHandler.
 */
package tv.solvinia.mol3.live.view

import app.live3.LiveManager
import app.prefs2.PrefBackup.Settings2

class InfoRefreshRunnable(private val listener: InfoUpdateListener) : Runnable
{
    override fun run() {
        val updateListener = listener
        // Refresh only when the info layout is hidden or a pending info message exists
        if (!updateListener.owner.liveLayout.isShown || updateListener.owner.messageHandler.hasMessages(1)) {
            val extraTime = Settings2.getDvrExtraRecTime()
            // Extra recording times from 1 to 4 become 5, while 0 and values of 5 or more pass
            // through unchanged. For example, 3 becomes 5 and 7 stays 7.
            val position = if (extraTime > 0 && extraTime < 5) 5 else extraTime
            val fragment = updateListener.owner
            val liveInfo = LiveManager.InstanceHolder.instance.liveInfo
            // Requires both a current group and a current channel, because a null in either throws
            // here.
            fragment.presentChannel(liveInfo.currentGroup!!, liveInfo.currentChannel!!, position, true)
        }
    }
}
