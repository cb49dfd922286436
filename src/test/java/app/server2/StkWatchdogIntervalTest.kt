package app.server2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.molprovider.StkMessageActivity
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil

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
            val activity = XtreamAccount.openContentManager(2).get()
            XtreamAccount.submitPortalForm(activity, "Bedroom", portal.baseUrl + "/stalker_portal/c/", mac = "00:1A:79:00:00:02")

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
}
