package tv.solvinia.mol3.live.view

import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount

/** The live screen as the program's start opens it after the first run, with the live player's picture. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LiveTest {

    @Test
    fun startOpensLiveAndPlaysFirstChannel() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            val live = LiveStart.startLive()
            val manager = LiveManager.instance
            XtreamAccount.idleUntil { manager.player?.lastUrl != null }
            assertTrue(live.supportFragmentManager.findFragmentByTag("LiveFragment") is LiveFragmentTv)
            // No last channel yet: the first channel of the first group, News One (stream 101).
            assertEquals("News One", manager.liveInfo.currentChannel?.name)
            assertEquals("${portal.baseUrl}/live/alice/secret/101.ts", manager.player!!.lastUrl)
            // The live picture shows the live player.
            assertSame(manager.player!!.zapper.livePlayer, live.getLiveTvView().exoPlayerView.player)
        } finally {
            portal.stop()
        }
    }
}
