/*
 * Turns system screen-off and screen-on broadcasts into state changes on a ScreenMgr and calls to
 * its listeners. A screen-off always marks the state valid and off, then notifies every listener.
 * A screen-on is acted on only once a screen-off has been seen: it clears screenOff and notifies
 * listeners. All other intent actions are ignored.
 */
package app.screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenReceiver(@JvmField val manager: ScreenMgr) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val isScreenOff = Intent.ACTION_SCREEN_OFF == intent.action
        if (isScreenOff) {
            Logger2.logInfo("ScreenMgr", "received ACTION_SCREEN_OFF")
            manager.screenValid = true
            manager.screenOff = true
            for (listener in manager.listeners) {
                listener.onScreenOff()
            }
        } else if (Intent.ACTION_SCREEN_ON == intent.action) {
            Logger2.logInfo("ScreenMgr", "received ACTION_SCREEN_ON - isValidScreenEvent: ${manager.screenValid}")
            // A screen-on that arrives before any screen-off leaves both the state and the
            // listeners untouched.
            if (manager.screenValid) {
                manager.screenOff = false
                for (listener in manager.listeners) {
                    listener.onScreenOn()
                }
            }
        }
    }
}
