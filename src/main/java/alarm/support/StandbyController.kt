/*
 * Schedules one standby action for the end of an alarm's window, on a handler bound to the given
 * looper. scheduleStandby adds the alarm's duration to the start time from getOtherDateStartTimeMs
 * and rounds the sum down to the minute. It then clears the handler's queue and posts a
 * TurnOffRunnable, which logs the mode and starts TurnOffActivity in a new task. The context is
 * held weakly, so the runnable throws if the context has been collected by then.
 */
package alarm.support

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.screen.Logger2
import kotlinx.coroutines.AppUtils
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.TurnOffActivity
import java.lang.ref.WeakReference

class StandbyController(context: Context, looper: Looper) {
    inner class TurnOffRunnable(
        val mode: Int,
        val triggerTime: Long
    ) : Runnable {

        override fun run() {
            val modeText = when (mode) {
                0 -> "NONE"
                1 -> "SMART_STANDBY"
                2 -> "DEEP_STANDBY"
                else -> "unknown"
            }
            Logger2.logInfo(TAG, "TurnOffRunnable - start standby activity - $modeText")
            // The weak reference may be cleared by now, in which case requireNotNull throws
            // IllegalArgumentException.
            val context = requireNotNull(contextRef.get())
            context.startActivity(
                Intent(context, TurnOffActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("TurnOffActivity.EXTRA_TURN_OFF_REASON", 0)
            )
        }
    }

    val contextRef: WeakReference<Context>
    val handler: Handler
    /**
     * Set to the most recently posted runnable and not reset when it runs.
     */
    var pendingTurnOff: TurnOffRunnable? = null

    init {
        contextRef = WeakReference(context)
        handler = Handler(looper)
    }

    fun scheduleStandby(mode: Int, item: AlarmItem) {
        val currentTime = System.currentTimeMillis()
        val data = item.alarmData
        val timeToRec = data.getOtherDateStartTimeMs(currentTime)
        // The alarm's duration, added to its start so the action lands at the end.
        val recTime = data.endTimeMs - data.startTimeMs

        // Drop the seconds and milliseconds.
        val delayMs = (timeToRec + recTime) / 60000L * 60000L - currentTime
        val modeText = when (mode) {
            0 -> "NONE"
            1 -> "SMART_STANDBY"
            2 -> "DEEP_STANDBY"
            else -> "unknown"
        }
        val msg = "reserve $modeText ${delayMs}ms later. reserved time:${AppUtils.formatDateTime(currentTime + delayMs)}. " + "currentTimeMs:$currentTime"
        Logger2.logInfo(TAG, msg)

        // For example, an end at 10:30:45 posts for 10:30:00, and an end already past gives a
        // negative delay, which the handler runs as soon as it can.
        val task = TurnOffRunnable(mode, currentTime + delayMs)
        // Clears every callback and message on this handler, so a new schedule replaces any
        // earlier pending standby.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(task, delayMs)
        pendingTurnOff = task
    }

    companion object {
        private const val TAG = "alarm_StandbyController"
    }
}
