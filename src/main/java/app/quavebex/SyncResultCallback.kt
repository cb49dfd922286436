/*
 * Logs an error and returns false only when dbId is -1; any other id returns true.
 */
package app.quavebex

import app.screen.Logger2

class SyncResultCallback(private val dbId: Int) : (String) -> Boolean {
    override fun invoke(p1: String): Boolean {
        if (dbId == -1) {
            Logger2.logError2(LiveHistoryChannel.channelName, "sync unknown dbid")
            return false
        }
        return true
    }
}
