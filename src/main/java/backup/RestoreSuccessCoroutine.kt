package backup

import kotlinx.coroutines.delay
import app.live3.LiveManager
import app.live2.LiveLog
import tv.solvinia.mol3.quaveBex.QuaveBexManager

internal suspend fun restoreSuccess(dialog: RestoreDialog) {
    val liveManager = LiveManager.instance
    val serverIdList = ArrayList<Int>()
    for (entity in dialog.serverList) {
        serverIdList.add(entity.id)
    }
    // Server id 65535 is notified on its own and left out of the channel restore
    if (serverIdList.contains(65535)) {
        // Only the first occurrence is removed; what remains decides whether channels are
        // restored.
        serverIdList.remove(65535)
        liveManager.dataCleaner.updateServerState(65535, true)
    }
    // When 65535 was the only server, the channel restore and list notification are skipped.
    if (serverIdList.isNotEmpty()) {
        LiveLog.info("ChannelMgr", "onRestored")
        // Reloads the restored servers' channels and favorites and tells the channel listeners.
        liveManager.refreshOttServer(serverIdList)
    }
    // The movie and series home-screen channels drop their cached rows before the refresh.
    QuaveBexManager.resetChannelCaches()
    QuaveBexManager.refresh()
    // Count down ten seconds on screen before the app restarts
    var count = 10
    // Shows 10 down to 1, one second apart, then restarts through ActionRunnable type 1.
    while (count > 0) {
        val shown = count
        dialog.requireActivity().runOnUiThread { dialog.updateRestartCount(shown) }
        count--
        delay(1000L)
    }
    dialog.requireActivity().runOnUiThread(ActionRunnable(dialog, 1))
}
