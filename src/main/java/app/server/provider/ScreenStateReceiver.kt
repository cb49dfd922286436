/*
 * Logs screen-on and screen-off broadcasts under the ServerProvider tag without changing any
 * state.
 */
package app.server.provider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import tv.solvinia.molprovider.util.MClog

class ScreenStateReceiver(private val provider: ServerProvider) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or action becomes an empty string, which is logged and matches neither
        // branch.
        val action = intent?.action ?: ""
        MClog.info("ServerProvider", "system receiver action:$action")
        if (action == "android.intent.action.SCREEN_ON") {
            MClog.info("ServerProvider", "screenOn")
        } else if (action == "android.intent.action.SCREEN_OFF") {
            MClog.info("ServerProvider", "screenOff")
        }
    }
}
