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
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * The daily sync with a stored source: on the day after the account was added (the last sync yesterday, sync time
 * 00:00), the schedule's next pass marks the day's sync running, refreshes the source and then counts the day done.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DailySyncSourceTest.NoonHere::class])
class DailySyncSourceTest {

    /** Noon here, so the day's sync (00:00 and up to ten minutes) is due whenever the test runs; the sync on. */
    @Implements(Instrumentation::class)
    class NoonHere : ShadowInstrumentation() {
        @Implementation
        protected fun callApplicationOnCreate(app: Application) {
            val hour = (System.currentTimeMillis() / 3_600_000L % 24).toInt()
            TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format(12 - hour)))
            app.getSharedPreferences("${app.packageName}_provider_preferences", Context.MODE_PRIVATE).edit()
                .putInt("pref_server_update_schedule_refresh", 1)
                .putInt("pref_server_update_time_of_day", 0)
                .commit()
            ProvidersFirstInstrumentation::class.java.getDeclaredMethod("callApplicationOnCreate", Application::class.java)
                .apply { isAccessible = true }.invoke(ProvidersFirstInstrumentation(), app)
        }
    }

    @Test
    fun nextDaysSyncRefreshesStoredSource() {
        val portal = XtreamAccount.startPortal()
        try {
            val day = SimpleDateFormat("yyyy-MM-dd")
            val today = day.format(System.currentTimeMillis())
            // The pass at the start, with no source yet, counts today done.
            idleUntil { day.format(PrefMgr.PrefAccess.readLong("pref_settings_auto_update_request_time")) == today }
            val server = XtreamAccount.add(portal)

            // A day later: yesterday's sync is the last one; the schedule's next pass.
            val yesterday = System.currentTimeMillis() - 86_400_000L
            PrefMgr.PrefAccess.writeLong(yesterday, "pref_settings_auto_update_request_time")
            PrefMgr.PrefAccess.writeLong(yesterday + 1, "pref_settings_auto_update_success_time")
            val before = System.currentTimeMillis()
            MolProvider.getServerRepository().updateMgr.startUpdateSchedule()

            idleUntil { PrefMgr.PrefAccess.readLong("pref_settings_auto_update_request_time") >= before }
            val requested = PrefMgr.PrefAccess.readLong("pref_settings_auto_update_request_time")
            // The source refreshed, then the day counted done.
            idleUntil { MolProvider.getServerManager().getServer(server.id)!!.updateRecord.lastSuccessUpdateTimeMs >= requested }
            // The listener writes the status just before the success time.
            idleUntil { PrefMgr.PrefAccess.readLong("pref_settings_auto_update_success_time") >= requested }
            assertEquals(1, PrefMgr.PrefAccess.readInt(0, "pref_settings_auto_update_status"))
            assertEquals(requested, PrefMgr.PrefAccess.readLong("pref_settings_auto_update_request_time"))
        } finally {
            portal.stop()
        }
    }
}
