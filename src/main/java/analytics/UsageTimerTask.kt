/*
 * Counts app usage in preferences. Each run while the app is started adds one to a stored total,
 * and the first start time is recorded once. The log reports each tick as one minute.
 */
package analytics

import android.util.Log
import app.prefs.Preferences
import java.time.LocalDateTime
import java.util.TimerTask
import tv.solvinia.mol3.common.util.AppLifeCycleObserver

class UsageTimerTask : TimerTask() {
    override fun run() {
        // Ticks that arrive while AppLifeCycleObserver.started is false are dropped without
        // changing any stored value.
        if (!AppLifeCycleObserver.started) return

        val startTimestamp = Preferences.getStringPref("pref_usage_start_time", "")
        if (startTimestamp.isNullOrEmpty())
            Preferences.setStringPref("pref_usage_start_time", LocalDateTime.now().toString())

        val usageTime = Preferences.preference.getLong("pref_usage_total_time", 0L) + 1L
        Preferences.editor.putLong("pref_usage_total_time", usageTime).commit()
        // logs the total as it was before this tick
        Log.d("MOLReporter", "started : $startTimestamp  ${usageTime - 1L} min")
    }
}
