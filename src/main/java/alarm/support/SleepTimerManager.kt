/*
 * Runs two main-thread countdowns on one shared Handler. One is a playback limit that posts a
 * PostedAction after the configured number of hours. The other is a sleep timer that posts a
 * DispatchTask after a chosen delay and tells registered listeners when it starts or is cancelled.
 * Each rearm first removes its own pending runnable, so at most one of each is queued. The sleep
 * timer also shows a toast with the minutes left, and updateSleep lets quick repeated calls raise
 * it in 10-minute steps.
 */
package alarm.support

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.widget.Toast
import androidx.activity.PostedAction
import app.prefs2.PrefBackup
import app.screen.AppUtils
import app.screen.Logger2
import app.tasks.DispatchTask
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.real3.R
import java.util.concurrent.CopyOnWriteArrayList

class SleepTimerManager(host: MyTvOnlineApp.AppComponent) {

    interface SleepHost

    val app: SleepHost = host

    val handler: Handler

    val playbackLimit: PlaybackLimit
    val sleepTimer: SleepTimer

    init {
        handler = Handler(Looper.getMainLooper())
        sleepTimer = SleepTimer()
        playbackLimit = PlaybackLimit()
    }

    inner class PlaybackLimit {
        val limitRunnable: PostedAction = PostedAction(this@SleepTimerManager, 20)

        /**
         * Each call cancels the pending limit and restarts the full period from the time of the
         * call.
         */
        fun reserve() {
            handler.removeCallbacks(limitRunnable)

            // A limit of 0 or less leaves nothing posted, since the removal above already
            // cancelled the old one; a limit of 2 posts after 7,200,000 ms.
            val limit = PrefBackup.Settings2.getPlaybackLimit().toInt()
            if (limit > 0) {
                Logger2.logInfo("TurnOffMgr", "reservePlaybackLimit - ${limit}hour")
                handler.postDelayed(limitRunnable, limit * 3600000L)
            }
        }
    }

    inner class SleepTimer {
        /**
         * Copy-on-write, so listeners may be added or removed while a notification loop iterates
         * over its snapshot.
         */
        val listeners = CopyOnWriteArrayList<SleepListener>()

        val sleepRunnable = DispatchTask(13, this, this@SleepTimerManager)

        /**
         * Wall-clock time at which the sleep fires, or 0 when no sleep is set; updateSleep derives
         * the time left from it.
         */
        var sleepEndTime: Long = 0L
        /**
         * Time of the previous updateSleep call, used to tell a quick repeat from a first call.
         */
        var lastCheckTime: Long = 0L

        fun setSleep(context: Context, sleepTime: Long) {
            val isSleep = (sleepTime > 0)

            // Removing first means a new call replaces any pending sleep instead of queuing a
            // second one.
            handler.removeCallbacks(sleepRunnable)

            if (isSleep) {
                sleepEndTime = System.currentTimeMillis() + sleepTime
                handler.postDelayed(sleepRunnable, sleepTime)
                Logger2.logInfo("TurnOffMgr", "setSleep - goto sleep $sleepTime later")

                for (listener in listeners) {
                    listener.onSleepStart()
                }
            } else {
                Logger2.logInfo("TurnOffMgr", "setSleep - cancel sleep")
                sleepEndTime = 0L

                for (listener in listeners) {
                    listener.onSleepCancel()
                }
            }

            // The toast shows whole minutes, so 90,000 ms shows as 1 minute.
            showSleepToast(context, sleepTime / 60000L)
        }

        fun updateSleep(context: Context) {
            val now = System.currentTimeMillis()
            val leftTime = sleepEndTime - now
            val leftMinute = leftTime / 60000L

            // Within 5 seconds of the last call the timer steps up by 10 minutes, else it is only shown.
            if (now > lastCheckTime + DateUtils.SECOND_IN_MILLIS * 5) {
                // A first call only reports the time left, and shows off once the end has passed
                // or no sleep is set.
                showSleepToast(context, if (leftTime <= 0) 0 else leftMinute)
            } else {
                val newMinute = if (leftTime <= 0) {
                    10L
                } else {
                    // Rounds down to a multiple of 10 and adds 10, or 20 when the minutes end in
                    // 9. For example, 37 left gives 40, 39 left gives 50, and an expired timer
                    // restarts at 10.
                    val modMin = leftMinute % 10
                    val offset = leftMinute - modMin
                    (offset + (if (modMin >= 9) 20 else 10))
                }
                // Above 120 minutes the cycle wraps to 0, which cancels the sleep: 115 left gives
                // 120 and stays, while 119 gives 130 and cancels.
                setSleep(context, (if (newMinute > 120) 0L else newMinute) * 60000L)
            }

            // Updated on every call, so each call within 5 seconds of the previous one keeps
            // stepping.
            lastCheckTime = now
        }

        fun showSleepToast(context: Context, minute: Long) {
            var str = if (minute > 0) {
                "$minute ${context.getString(R.string.min)}"
            } else {
                context.getString(R.string.off)
            }

            str = "${context.getString(R.string.sleep)} $str"
            AppUtils.showToastText(context, Toast.LENGTH_LONG, str)
        }
    }

    /**
     * onSleepStart and onSleepCancel default to doing nothing; only onSleepChange must be
     * implemented.
     */
    interface SleepListener {

        fun onSleepStart() {}

        fun onSleepCancel() {}

        fun onSleepChange()
    }
}
