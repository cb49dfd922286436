/*
 * Forwards the boot-completed broadcast and ACTION_ALARM to SportsAlarmService, keeping the action
 * and copying any extras onto the service intent.
 */
package tv.solvinia.mol3.sports.gamecenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import log.Logger

class SportsAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Logger.i("SportsAlarmReceiver", "onReceive action = ${intent.action}")

        // Any other action is only logged and ignored.
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED,
            "tv.solvinia.mol3.sports.ACTION_ALARM" -> Intent(context, SportsAlarmService::class.java)
                .setAction(intent.action)
                .setPackage(SportsAlarmService::class.java.`package`!!.name)
                .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                .apply { intent.extras?.let { bundle -> putExtras(bundle) } }
                .let { serviceIntent -> context.startService(serviceIntent) }
        }
    }
}
