package tv.solvinia.mol3.live.pip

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
import tv.solvinia.mol3.live.view.LiveFragmentTv
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R

/**
 * Picture in picture on the live screen: the PIP action button plays the next channel of the group
 * in the PIP window while the main channel keeps playing, and a PIP stream that fails shows its
 * error in the PIP window; pressing the button again closes the PIP.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class PipTest {

    @Test
    fun pipButtonPlaysNextChannelInPipWindow() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val live = LiveStart.startLive()
            val base = "${portal.baseUrl}/live/alice/secret/"
            LiveStart.playedUrl { it.startsWith(base + "101.") }
            // News One plays on from the streaming host; the portal gone, every stream asked of it is refused.
            portal.stop()
            val fragment = live.supportFragmentManager.findFragmentByTag("LiveFragment") as LiveFragmentTv
            val manager = LiveManager.instance

            fragment.buttonContainer.actionLayout.pipButton.performClick()
            val pip = manager.pipState
            XtreamAccount.idleUntil { pip.zapperPip?.player?.currentMediaItem != null }
            assertEquals("News Two", pip.channel?.name)
            assertTrue(pip.zapperPip.player.currentMediaItem!!.playbackProperties!!.uri.toString().startsWith(base + "102."))
            val window = live.findViewById<PipView>(R.id.live_pip_view)
            assertEquals(View.VISIBLE, window.visibility)
            assertEquals("News One", manager.liveInfo.currentChannel?.name)

            // News Two's stream is refused: the PIP window shows the error.
            val errorView = window.player.errorView
            val deadline = System.currentTimeMillis() + 60_000
            while (errorView.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
                LiveStart.idleFor(100)
                Thread.sleep(20)
            }
            assertEquals(View.VISIBLE, errorView.visibility)
            assertTrue(errorView.getTitle().isNotEmpty())
            assertEquals(View.VISIBLE, errorView.iconView.visibility)

            fragment.buttonContainer.actionLayout.pipButton.performClick()
            XtreamAccount.idle()
            assertFalse(manager.hasPip())
        } finally {
            portal.stop()
        }
    }
}
