/*
 * Adds a Stalker portal whose MAC selects a box with two pending events, a message and a reboot.
 * The portal's watchdog then starts one StkMessageActivity per event. The test collects those
 * started intents and checks their event names and the message's key. It then builds the message
 * screen to check its text and provider name. Two instances of that screen are used: one is closed
 * by BACK and the other by the OK key.
 */
package tv.solvinia.mol3.molprovider

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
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
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.XtreamAccount

/**
 * A Stalker portal with messages for this box (Bedroom: a message, then a reboot): once the portal is added its
 * watchdog reads them one by one, confirming each, and each is shown by StkMessageActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StkMessageTest {

    @Test
    fun portalMessagesAreShown() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            // This MAC is the one the portal keeps the two events for.
            XtreamAccount.addStalker(portal, "Bedroom", mac = "00:1A:79:00:00:02")

            // The watchdog's screens: each event once (it is confirmed once shown).
            val shown = ArrayList<Intent>()
            // Each poll drains every started activity until the queue is empty and keeps only
            // StkMessageActivity intents, so other screens are consumed and dropped. The list
            // carries over between polls until at least two have arrived.
            idleUntil {
                while (true) {
                    val next = shadowOf(app).nextStartedActivity ?: break
                    if (next.component?.className == StkMessageActivity::class.java.name) shown.add(next)
                }
                shown.size >= 2
            }
            // The names are sorted because the order in which the watchdog sends the events is not
            // asserted.
            assertEquals(listOf("reboot", "send_msg"), shown.map { it.getStringExtra("event") }.sortedBy { it })
            val message = shown.single { it.getStringExtra("event") == "send_msg" }
            // The default of -1 makes a missing key fail rather than pass by accident.
            assertEquals(7L, message.getLongExtra("key", -1))

            val screen = Robolectric.buildActivity(StkMessageActivity::class.java, message).setup().get()
            // Non-breaking spaces in the displayed text are turned into plain spaces so the
            // substrings below match.
            val text = screen.findViewById<TextView>(R.id.stk_message_text).text.toString().replace('\u00A0', ' ')
            assertTrue(text, text.contains("Maintenance tonight from 02:00 to 04:00."))
            assertTrue(text, text.contains("Some channels may stop for a few minutes."))
            assertTrue(screen.findViewById<TextView>(R.id.stk_message_provider_text).text.toString().contains("Bedroom"))
            // BACK closes it.
            val other = Robolectric.buildActivity(StkMessageActivity::class.java, message).setup().get()
            // Both the down and up events are sent, as a real key press would send them.
            other.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            other.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            assertTrue(other.isFinishing)
            // OK closes it.
            screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
            assertTrue(screen.isFinishing)
        } finally {
            portal.stop()
        }
    }
}
