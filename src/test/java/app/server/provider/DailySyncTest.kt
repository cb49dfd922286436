package app.server.provider

import android.app.Application
import android.app.Instrumentation
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.RuntimeEnvironment
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * The daily data sync that the server provider schedules: started with the app, its first check finds the day's
 * sync due (last one yesterday, sync time 00:00) and, with no source stored, counts the day done.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DailySyncTest.YesterdaySynced::class])
class DailySyncTest {

    /** The provider's settings as a run of the day before leaves them, in place before the app's process starts. */
    @Implements(Instrumentation::class)
    class YesterdaySynced : ShadowInstrumentation() {
        @Implementation
        protected fun callApplicationOnCreate(app: Application) {
            // Noon here, so today's check (00:00 and up to ten minutes) is due whenever the test runs.
            val hour = (System.currentTimeMillis() / 3_600_000L % 24).toInt()
            TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format(12 - hour)))
            val yesterday = System.currentTimeMillis() - 86_400_000L
            app.getSharedPreferences("${app.packageName}_provider_preferences", Context.MODE_PRIVATE).edit()
                .putLong("pref_settings_auto_update_request_time", yesterday)
                .putLong("pref_settings_auto_update_success_time", yesterday + 1)
                .putInt("pref_settings_auto_update_status", 1)
                .putInt("pref_server_update_schedule_refresh", 1)
                .putInt("pref_server_update_time_of_day", 0)
                .commit()
            ProvidersFirstInstrumentation::class.java.getDeclaredMethod("callApplicationOnCreate", Application::class.java)
                .apply { isAccessible = true }.invoke(ProvidersFirstInstrumentation(), app)
        }
    }

    @Test
    fun scheduleStartedWithAppRunsTodaysCheck() {
        FirstRun.done(RuntimeEnvironment.getApplication())
        val day = SimpleDateFormat("yyyy-MM-dd")
        val today = day.format(System.currentTimeMillis())
        idleUntil { day.format(PrefMgr.PrefAccess.readLong("pref_settings_auto_update_request_time")) == today }
        assertEquals(1, PrefMgr.PrefAccess.readInt(0, "pref_settings_auto_update_status"))
        assertEquals(PrefMgr.PrefAccess.readLong("pref_settings_auto_update_request_time") + 1,
            PrefMgr.PrefAccess.readLong("pref_settings_auto_update_success_time"))
    }
}
