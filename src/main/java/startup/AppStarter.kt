package startup

import android.content.Context
import app.screen.Logger2
import app.tuner.TunerManager
import gamecenter.SportsAlarmManager
import tv.solvinia.mol3.alarm.AlarmScheduler

/**
 * Started by the application: binds the tuner, alarm, sports alarm and display-mode services, whose binders
 * report to their listeners once connected.
 */
class AppStarter(context: Context) {
    init {
        val appContext = context.applicationContext
        val results = listOf(
            TunerManager.bind(appContext),
            AlarmScheduler.bind(appContext),
            SportsAlarmManager.bind(appContext),
            afr.AfrBinder.instance.bind(appContext),
        )
        Logger2.logInfo("AppStarter", "bind results (tuner, alarm, sports alarm, display mode): $results")
    }
}
