/*
 * Runs on the UI thread at the end of a restore: type 0 sets the dialog's progress to 100 and
 * reports success to its listener, and any other type restarts the app. The restart path sets an
 * alarm that fires the launch intent three seconds later. It then releases the EPG store, the
 * tuner binding and live playback. Last, it finds the app's own entry among the running processes
 * and decides whether to force-stop it. restoreSuccess posts it with type 1 once its countdown
 * ends.
 */
package backup

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.live3.LiveManager
import app.tuner.TunerManager
import epg2.EpgCache
import util.AppLog

internal class ActionRunnable(val dialog: RestoreDialog, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                dialog.updateProgress(100)
                dialog.listener.onSuccess()
            }
            else -> {
                val context: Context = dialog.requireActivity()
                // Schedule a relaunch of the app three seconds from now
                AppLog.log("MyTvOnlineApp", "restartMol")
                // The !! throws when the package has no launch intent, before any alarm is set or
                // anything is released.
                val launchIntentForPackage = context.packageManager
                    .getLaunchIntentForPackage(context.packageName)!!
                launchIntentForPackage.addFlags(67108864)
                launchIntentForPackage.addFlags(32768)
                launchIntentForPackage.addFlags(268435456)
                // isHome is only set in the flag-4 branch, and the method returns right after that
                // branch.
                var isHome = false
                val activity = PendingIntent.getActivity(context, 0, launchIntentForPackage, 67108864)
                val time = System.currentTimeMillis() + 3000L
                (context.getSystemService("alarm") as AlarmManager).set(0, time, activity)
                // Then release everything and stop the own process
                AppLog.log("MyTvOnlineApp", "killSelf")
                // The EPG store, the tuner binding and live playback are released before any force-stop.
                EpgCache.EpgAccessor.getStore().release()
                TunerManager.instance.unbind(context)
                LiveManager.instance.setFinishing(true)
                val systemService = context.getSystemService("activity") as ActivityManager
                // Only the entry whose process name equals the package name is handled, and the
                // loop ends at the first such entry, so later entries for the package are never
                // examined.
                for (info in systemService.runningAppProcesses) {
                    if (info.processName != context.packageName) {
                        continue
                    }
                    val flags = info.flags
                    // A flag value of 2 skips both branches and reaches the break, so that process
                    // is not stopped.
                    if (flags != 2 && flags != 4) {
                        systemService.forceStopPackage(info.processName)
                    } else if (flags == 4) {
                        // A process that is the home launcher is left running
                        val homeIntent = Intent("android.intent.action.MAIN", null)
                        homeIntent.addCategory("android.intent.category.HOME")
                        for (resolveInfo in context.packageManager.queryIntentActivities(homeIntent, 0)) {
                            if (info.processName == resolveInfo.activityInfo.applicationInfo.packageName) {
                                isHome = true
                                break
                            }
                        }
                        // The package is stopped only when no activity that answers the home
                        // intent belongs to it.
                        if (!isHome) {
                            systemService.forceStopPackage(info.processName)
                        }
                        return
                    }
                    break
                }
            }
        }
    }
}
