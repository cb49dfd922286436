/*
 * Shows a full-screen prompt for a due alarm. The user answers it with one of three buttons, or it
 * closes when a countdown runs out. onCreate checks that the alarm still exists, wires the views
 * and starts CountdownRunnable on the shared handler. CountdownRunnable, ScreenOffReceiver and
 * restartRunnable all write notifyState, and onDestroy passes any value other than 1 to
 * AlarmScheduler.updateAlarmState. While notifyState is still 1, stopping the activity relaunches
 * it with the same intent one second later, unless the stack query reports standby.
 */
package tv.solvinia.mol3.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import alarm.support.AlarmNotifyButtonListener
import alarm.support.ThemedActivity
import app.debug.DebugLogger
import app.screen.Logger2
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.real3.R

open class AlarmNotifyActivity : ThemedActivity() {
    
    companion object {
        const val defaultCode = 0
        private const val TAG = "AlarmNotifyActivity"
    }
    
    lateinit var runButton: Button
    lateinit var cancelButton: Button
    lateinit var snoozeButton: Button
    
    var alarmItem: AlarmItem? = null
    var screenOffReceiver: ScreenOffReceiver? = null
    
    /**
     * Created on the constructing thread's looper, which is the main thread for an activity, so
     * the countdown and restart runnables may touch views.
     */
    val handler = Handler()
    /**
     * A value of 1 means no outcome yet: onStop schedules a relaunch only while it is 1, and
     * onDestroy reports only when it differs. A timeout sets 4, and screen-off or standby sets 2.
     */
    @JvmField
    var notifyState = 1
    
    /**
     * Back and Escape are consumed, so no key can dismiss the prompt; it closes only through the
     * buttons, the timeout, screen-off or standby.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return when (event.keyCode) {
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> true
            else -> super.dispatchKeyEvent(event)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        DebugLogger.debug(TAG, "onCreate")
        
        super.onCreate(savedInstanceState)
        
        alarmItem = intent.getParcelableExtra<AlarmItem>("tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM")
        if (alarmItem == null) {
            Logger2.info(TAG, "invalid alarm")
            finish()
            return
        } else {
            // Besides the parcelled item, the alarm must still be registered in the scheduler's
            // service under the same id. On either failure, finish() from onCreate goes straight
            // to onDestroy with notifyState still 1 and screenOffReceiver null, so nothing is
            // reported or unregistered.
            val service = AlarmScheduler.instance.service
            val snapshot = service.getAlarms()?.get(alarmItem!!.id)?.clone()
            if (snapshot == null) {
                Logger2.info(TAG, "invalid alarm")
                finish()
                return
            }
        }
        
        // Registered before the layout, so turning the screen off at any later point ends the
        // prompt; onDestroy unregisters it.
        screenOffReceiver = ScreenOffReceiver()
        registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
        
        setContentView(R.layout.activity_alarm_notify)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        
        val channelView = this.findViewById<TextView>(R.id.alarm_notify_channel)
        val eventView = this.findViewById<TextView>(R.id.alarm_notify_event)
        runButton = this.findViewById<Button>(R.id.alarm_notify_run_btn)
        cancelButton = this.findViewById<Button>(R.id.alarm_notify_cancel_btn)
        snoozeButton = this.findViewById<Button>(R.id.alarm_notify_snooze_btn)
        
        // Alarm type 0 labels the button with the remind string; any other type uses the record
        // string.
        cancelButton.text = String.format("%s %s",
            getString(R.string.cancel),
            getString(if (alarmItem!!.alarmData.type == 0)
                R.string.remind else R.string.record)
        )
        eventView.text = alarmItem!!.alarmData.eventName
        channelView.text = getString(R.string.starting_on_channel) +
                " " + alarmItem!!.channelName
        
        // Each button gets the shared listener with its own code: 0 for run, 1 for cancel, 2 for
        // snooze.
        runButton.setOnClickListener(AlarmNotifyButtonListener(this, 0))
        cancelButton.setOnClickListener(AlarmNotifyButtonListener(this, 1))
        snoozeButton.setOnClickListener(AlarmNotifyButtonListener(this, 2))
        
        Logger2.info(TAG, "auto close 59 sec later")
        // The first tick comes one second later with secondsLeft at 59 and lowers it by one each
        // second. The button shows 0 after about 59 seconds, and the next tick, about 60 seconds
        // after onCreate, finishes with state 4.
        handler.postDelayed(countdownRunnable, 1000L)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        
        Logger2.info(TAG, "onDestroy")
        
        handler.removeCallbacks(countdownRunnable)
        
        if (notifyState != 1) {
            AlarmScheduler.instance.updateAlarmState(notifyState, alarmItem!!.id)
        }
        
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver)
        }
    }
    
    override fun onStart() {
        super.onStart()
        
        // Example: with startTimeMs 600,000 the threshold is 300,000 ms, so a current time of
        // 400,000 disables snooze; before 300,000 it stays enabled.
        if ((alarmItem!!.alarmData.startTimeMs - (5 * 60 * 1000L)) <= System.currentTimeMillis()) {
            // Disable 5mins extension of the snooze button.
            snoozeButton.isEnabled = false
            snoozeButton.paint.setStrikeThruText(true)
        }
        // Update button text for runButton.
        runButton.text = getString(R.string.msg_alarm_notify_run,
            countdownRunnable.secondsLeft)
    }
    
    override fun onStop() {
        super.onStop()
        
        Logger2.info(TAG, "onStop")
        
        if (notifyState == 1) {
            val delay = ((1 * 1000).toLong())
            // Removing any pending restart first means repeated stops never queue more than one
            // relaunch.
            handler.removeCallbacks(restartRunnable)
            handler.postDelayed(restartRunnable, delay)
        }
    }
    
    inner class CountdownRunnable : Runnable {
        var secondsLeft = (2 * 30) - 1
        override fun run() {
            android.support.v4.media.session.LocaleAndLogHelpers.appendAndLogInfo(StringBuilder("run - timeoutSec:"), secondsLeft, TAG)
            // Reaching 0 means no button was used in time; onDestroy then reports state 4.
            if (secondsLeft <= 0) {
                notifyState = 4
                finish()
                return
            }
            secondsLeft--
            runButton.text = getString(R.string.msg_alarm_notify_run,
                secondsLeft)
            handler.postDelayed(this, 1000L)
        }
    }
    
    val countdownRunnable = CountdownRunnable()
    /**
     * Runs one second after onStop and checks notifyState again, since a button, the timeout or
     * screen-off may have changed it in between.
     */
    val restartRunnable = object : Runnable {
        override fun run() {
            Logger2.info(TAG, "mRestartRunnable run - mNotifyState:" +
                    com.google.android.exoplayer2.extractor.StatusStrings.stateName(notifyState))
            if (notifyState == 1) {
                val dvbStack = MyTvOnlineApp.dvbStack
                // When the query returns null or its first entry is not 0, standby counts as 0 and
                // the activity is relaunched.
                val list = dvbStack.query(30)
                // The value is only read when the first entry reports 0.
                val standby = if (list != null && list[0].value == 0) list[1].value else 0
                // In standby no relaunch happens; state 2 is reported by onDestroy.
                if (standby == 1) {
                    Logger2.info(TAG, "do not restart")
                    notifyState = 2
                    finish()
                } else {
                    // Relaunches with this activity's own intent, so the same alarm extra is
                    // delivered again.
                    startActivity(intent)
                }
            }
        }
    }
    
    /**
     * Screen off ends the prompt with state 2, the same result as the standby branch of
     * restartRunnable.
     */
    inner class ScreenOffReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_SCREEN_OFF) {
                Logger2.info(TAG, "cancel alarm cause standby")
                notifyState = 2
                finish()
            }
        }
    }
}
