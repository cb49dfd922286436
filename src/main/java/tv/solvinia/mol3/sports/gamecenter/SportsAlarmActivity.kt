/*
 * Shows an alarm prompt for one SportsAlarmEntity passed as EXTRA_ALARM_ITEM. onCreate fills the
 * event and channel texts, wires the run and cancel buttons to AlarmActivityClickListener and
 * starts a one-second countdown. TimeoutTask shares notifyState and the handler with the activity.
 * When the countdown reaches zero it marks the alarm timed out and finishes, and onDestroy then
 * launches IntroActivity with the alarm id. Back and Escape keys are swallowed, so they cannot
 * dismiss the prompt.
 */
package tv.solvinia.mol3.sports.gamecenter

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import log.Logger
import app.util.AppHelpers
import alarm.support.ThemedActivity
import gamecenter.AlarmActivityClickListener
import alarm.AlarmActivityRunnable
import gamecenter.SportsAlarmManager
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

class SportsAlarmActivity : ThemedActivity() {
    lateinit var runButton: Button
    lateinit var cancelButton: Button

    /**
     * One handler runs both timeoutTask and autoCloseTask, so removeCallbacks on it cancels either
     * one's pending post.
     */
    val handler = Handler()

    /**
     * onStop and onDestroy branch on this state, and TimeoutTask sets NOTIFY_TIMED_OUT when the
     * count runs out.
     */
    var notifyState = NOTIFY_NONE
    val timeoutTask = TimeoutTask()

    /**
     * Stays -1 unless onCreate receives an alarm; it is the id sent with the launch intent on
     * timeout.
     */
    var alarmId = -1

    val autoCloseTask = AlarmActivityRunnable(this, 0)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return when (event.keyCode) {
            // Back and Escape are consumed here before any view sees them; every other key takes
            // the normal dispatch path.
            KeyEvent.KEYCODE_BACK,
            KeyEvent.KEYCODE_ESCAPE -> true

            else -> super.dispatchKeyEvent(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppHelpers.logDebug(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        val receivedAlarmItem = intent.getParcelableExtra<SportsAlarmEntity>(EXTRA_ALARM_ITEM)

        // Without the extra the activity finishes at once and alarmId stays -1.
        if (receivedAlarmItem != null) {
            registerReceiver(null, IntentFilter(Intent.ACTION_SCREEN_OFF))
            setContentView(R.layout.activity_sports_alarm)

            val alarmItem = receivedAlarmItem
            alarmId = alarmItem.alarmId

            val channelTextView = findViewById<TextView>(R.id.alarm_notify_channel)
            val eventTextView = findViewById<TextView>(R.id.alarm_notify_event)

            val sportsType = SportsType.fromName(alarmItem.sportsName)
            with (alarmItem) {
                runButton = findViewById(R.id.alarm_notify_run_btn)
                runButton.setOnClickListener(AlarmActivityClickListener(this@SportsAlarmActivity, OP_RUN))
                cancelButton = findViewById(R.id.alarm_notify_cancel_btn)
                cancelButton.text = getString(R.string.cancel)
                cancelButton.setOnClickListener(AlarmActivityClickListener(this@SportsAlarmActivity, OP_CANCEL))
                // Team sports show eventTitle over eventDesc; other sports reuse the same two
                // views for eventDesc and roundName.
                eventTextView.text =
                    if (sportsType.hasTeams) eventTitle
                    else eventDesc
                channelTextView.text =
                    if (sportsType.hasTeams) eventDesc
                    else roundName

                Logger.i(TAG, "auto close $REMAIN_TIME_SEC sec later")
                // The first tick runs one second after creation.
                handler.postDelayed(timeoutTask, 1000L)
            }
        } else {
            Logger.i(TAG, "invalid alarm")
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Shows the count before the first tick, 59 on a fresh start.
        runButton.text = getString(R.string.msg_sports_alarm_notify_ok, timeoutTask.timeoutSec)
    }

    override fun onStop() {
        super.onStop()

        // Only while notifyState is NOTIFY_NONE is autoCloseTask posted one second after the
        // activity stops. Removing it first keeps at most one post pending.
        if (notifyState == NOTIFY_NONE) {
            handler.removeCallbacks(autoCloseTask)
            handler.postDelayed(autoCloseTask, 1000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.i(TAG, "onDestroy")
        // Stops the countdown so that no tick can set NOTIFY_TIMED_OUT or call finish after
        // destruction.
        handler.removeCallbacks(timeoutTask)
        when (notifyState) {
            NOTIFY_NONE -> { }
            else -> if (notifyState == NOTIFY_TIMED_OUT) {
                // Timed out without an answer: start the app for this alarm
                val service = SportsAlarmManager.service
                // FLAG_ACTIVITY_NEW_TASK is what Android requires when the starting context is not
                // an Activity.
                service.startActivity(
                    Intent(service, IntroActivity::class.java)
                        .setAction("tv.solvinia.mol3.sports.ACTION_SPORTS_ALARM_START")
                        .putExtra("tv.solvinia.mol3.alarm.EXTRA_SPORTS_ALARM_ID", alarmId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }

    inner class TimeoutTask : Runnable {
        var timeoutSec: Int = REMAIN_TIME_SEC

        override fun run() {
            AppHelpers.logDebug(TAG, "run - timeoutSec:$timeoutSec")
            // Starting at 59, each tick lowers and shows the count. Ticks at 1 s through 59 s show
            // 58 down to 0, and the tick at 60 s finds 0 and times out.
            if (timeoutSec <= 0) {
                notifyState = NOTIFY_TIMED_OUT
                finish()
            } else {
                runButton.text = getString(R.string.msg_sports_alarm_notify_ok, --timeoutSec)
                handler.postDelayed(this, 1000L)
            }
        }
    }

    companion object {
        private const val TAG = "SportsAlarmActivity"
        private const val EXTRA_ALARM_ITEM = "tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM"
        private const val REMAIN_TIME_SEC = 59
        private const val OP_RUN = 0
        private const val OP_CANCEL = 1
        private const val NOTIFY_NONE = 1
        private const val NOTIFY_TIMED_OUT = 4
    }
}
