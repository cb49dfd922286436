package app.report

import android.app.Application
import android.app.Instrumentation
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import app.live2.ChannelType
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.alarm.AlarmDaoItem
import tv.solvinia.mol3.alarm.AlarmDb
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.live.channel.Channel

/**
 * The usage report sent at every start, gathered before any activity has bound the alarm service: it counts the
 * saved alarms (one recording, one reminder), reports the chosen menu language (English) apart from the menu lock
 * (off), and both its events are logged.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartReportTest.AlarmsSaved::class, StartReportTest.Events::class], qualifiers = "w960dp-h540dp-land-television")
class StartReportTest {

    /** A recording alarm (type 1) and a reminder (type 0) in the app's alarm store, and English chosen as the menu language, before the app's process starts. */
    @Implements(Instrumentation::class)
    class AlarmsSaved : ShadowInstrumentation() {
        @Implementation
        protected fun callApplicationOnCreate(app: Application) {
            val start = System.currentTimeMillis() + 3_600_000L
            // Room keeps its database off the main thread.
            thread {
                AlarmDb.getInstance(app).run {
                    alarmDao().insertAll((0..1).map { type ->
                        val data = AlarmItem.AlarmData(start, start + 1_800_000L, 0L, type, start, start + 1_800_000L, "News")
                        AlarmDaoItem(AlarmItem(type, data, Channel.Uid(1, 1, 1L, ChannelType.TV), "One", null))
                    })
                    close()
                }
            }.join()
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_settings_language_system", 925).commit()
            ProvidersFirstInstrumentation::class.java.getDeclaredMethod("callApplicationOnCreate", Application::class.java)
                .apply { isAccessible = true }.invoke(ProvidersFirstInstrumentation(), app)
        }
    }

    /** The analytics events the app logs, by name. */
    @Implements(value = FirebaseAnalytics::class, isInAndroidSdk = false)
    class Events {
        @Implementation
        fun logEvent(name: String, params: Bundle?) {
            logged[name] = params ?: Bundle()
        }

        companion object {
            val logged = ConcurrentHashMap<String, Bundle>()
        }
    }

    @Test
    fun reportAtStartCountsSavedAlarms() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.taskBasedOn(app, IntroActivity::class.java)
        Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val molService = { shadowOf(app).allStartedServices.firstOrNull { it.component?.className == MolService::class.java.name } }
        idleUntil { molService() != null }
        val service = Robolectric.buildService(MolService::class.java, molService()).create().startCommand(0, 1).get()
        idleUntil { service.channelLoaded }

        idleUntil { Events.logged.containsKey("setting_event") }
        // recording alarms, then reminders
        assertEquals(listOf("1", "1"), Events.logged["mol_event"]!!.getString("mol_info_countable")!!.split(",").take(2))
        assertEquals(925, Events.logged["mol_event"]!!.getInt("settingMenuLanguage"))
        assertEquals(0, Events.logged["mol_event"]!!.getInt("settingMenuLock"))
    }
}
