package app.server2

import android.content.Intent
import android.os.Looper
import app.login.DebugAddServerFragment
import app.screen.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.molprovider.StkMessageActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.XtreamAccount

/**
 * The watchdog polls the portal every watchdog_timeout seconds of the profile (Bedroom's portal
 * profile gives 2): its two queued events, one per poll, are shown two seconds apart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StkWatchdogIntervalTest {

    @Test
    fun watchdogPollsEveryTimeoutSeconds() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            FirstRun.beforeOnboarding(app)
            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            AppUtils.startContentManager(caller, 2)
            val intent: Intent = shadowOf(caller).nextStartedActivity
            val activity = Robolectric.buildActivity(ContentManagerActivity::class.java, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val form = activity.supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as DebugAddServerFragment
            form.serverNameLayout.text = "Bedroom"
            form.urlLayout.text = portal.baseUrl + "/stalker_portal/c/"
            form.portalData.macAddress = "00:1A:79:00:00:02"
            form.requireView().findViewById<android.view.View>(R.id.button_edit_server_update).performClick()

            // When each of the portal's two events (one a poll: the second waits for the next poll) is first shown.
            val firstShown = LinkedHashMap<String, Long>()
            idleUntil {
                while (true) {
                    val next = shadowOf(app).nextStartedActivity ?: break
                    if (next.component?.className == StkMessageActivity::class.java.name) {
                        firstShown.putIfAbsent(next.getStringExtra("event")!!, System.currentTimeMillis())
                    }
                }
                firstShown.size >= 2
            }
            assertEquals(listOf("send_msg", "reboot"), firstShown.keys.toList())
            val gap = firstShown["reboot"]!! - firstShown["send_msg"]!!
            assertTrue("gap $gap ms", gap in 1_800..6_000)
        } finally {
            portal.stop()
        }
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
