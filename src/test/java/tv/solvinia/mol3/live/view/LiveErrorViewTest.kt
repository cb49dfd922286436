package tv.solvinia.mol3.live.view

import android.view.KeyEvent
import android.view.View
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.portal.PortalServer
import java.nio.file.Paths
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R

/**
 * An unreachable stream on the main screen: the live picture shows the error (a network error,
 * check the internet) with the spinner while the retry is due, with the error icon once the
 * retries are over; tuning another channel takes it away.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LiveErrorViewTest {

    @Test
    fun unreachableStreamEndsInTheErrorView() {
        val portal = XtreamAccount.startPortal()
        val port = portal.port
        val live: LiveActivity
        try {
            XtreamAccount.add(portal)
            live = LiveStart.startLive()
            LiveStart.playedUrl { it.endsWith("/101.ts") }
        } finally {
            portal.stop()
        }
        Preferences.setIntPref(1, "pref_settings_player_retry_count")
        Preferences.setIntPref(1, "pref_settings_player_retry_interval")
        val errorView = live.getLiveTvView().errorView
        assertEquals(View.GONE, errorView.visibility)

        // With the portal gone, the next channel's stream is refused: the error, retry pending.
        LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_UP)
        LiveStart.idleFor(150)
        LiveStart.playedUrl { it.endsWith("/102.ts") }
        // The player's own load retries and the app's retry run on the looper's clock.
        fun runUntil(done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 60_000
            while (!done() && System.currentTimeMillis() < deadline) {
                LiveStart.idleFor(100)
                Thread.sleep(20)
            }
        }
        runUntil { errorView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, errorView.visibility)
        assertEquals(live.getString(R.string.network_error_occurred), errorView.getTitle())
        assertEquals(live.getString(R.string.please_check_internet, 0), errorView.getDesc())
        assertEquals(View.VISIBLE, errorView.progressBar.visibility)
        assertEquals(View.GONE, errorView.iconView.visibility)

        // The retry a second later fails too: the same error with the icon in place of the spinner.
        runUntil { errorView.iconView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, errorView.visibility)
        assertEquals(View.VISIBLE, errorView.iconView.visibility)
        assertEquals(View.GONE, errorView.progressBar.visibility)
        assertEquals(live.getString(R.string.network_error_occurred), errorView.getTitle())
        assertEquals(live.getString(R.string.please_check_internet, 0), errorView.getDesc())

        // The portal back at its address, and back to the previous channel: the error goes with the
        // channel change.
        val again = PortalServer(port, Paths.get(System.getProperty("mol3.root"), "stubs/portal/data/portal.json"))
        again.start()
        try {
            LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_DOWN)
            LiveStart.idleFor(150)
            LiveStart.playedUrl { it.endsWith("/101.ts") }
            LiveStart.idleFor(2000)
            assertEquals(View.GONE, errorView.visibility)
        } finally {
            again.stop()
        }
    }
}
