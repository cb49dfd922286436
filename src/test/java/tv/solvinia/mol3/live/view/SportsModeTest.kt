package tv.solvinia.mol3.live.view

import android.view.View
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount

/**
 * Sports mode on the live screen: a played Xtream channel gets the sports mode button, shown but
 * off; the sports mode check polls the player every second and turns the button on only once the
 * player holds buffered media. The stand-in's stream holds none (and Robolectric has no decoder),
 * so the button stays off and the player stays at normal speed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class SportsModeTest {

    @Test
    fun sportsButtonWaitsForBufferedMedia() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val live = LiveStart.startLive()
            LiveStart.playedUrl { it.contains("/live/alice/secret/101.") }
            val fragment = live.supportFragmentManager.findFragmentByTag("LiveFragment") as LiveFragmentTv
            val button = fragment.buttonContainer.actionLayout.sportsModeButton
            assertEquals(View.VISIBLE, button.visibility)
            assertFalse(button.isEnabled)

            val handler = fragment.sportsModeHandler!!
            val checks = handler.checkCount
            LiveStart.idleFor(3000)
            assertTrue(handler.checkCount >= checks + 2)
            assertEquals(0L, LiveManager.getSportModeController().getLastPtsDiffTime())
            assertEquals(0, LiveManager.getLivePlayer().getBufferStrength())
            assertFalse(button.isEnabled)
            assertEquals(1.0f, LiveManager.instance.player!!.zapper.playbackSpeed)
        } finally {
            portal.stop()
        }
    }
}
