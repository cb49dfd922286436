package tv.solvinia.mol3.live.view

import app.live3.LiveManager
import app.zapper.tasks.ZapperAction
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount

/** When the live data overflows, the zapper makes a new rendering player; the live picture then shows that one. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LivePlayerResetTest {

    @Test
    fun overflowRestartShowsTheNewPlayer() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)
            val zapper = LiveManager.instance.player!!.zapper
            val old = zapper.livePlayer

            // The restart that the data sink's overflow posts (ZapperSinkOverflowListener).
            zapper.workerHandler.post(ZapperAction(zapper, 3))
            XtreamAccount.idleUntil { live.getLiveTvView().exoPlayerView.player !== old }

            assertNotSame(old, zapper.livePlayer)
            assertSame(zapper.livePlayer, live.getLiveTvView().exoPlayerView.player)
        } finally {
            portal.stop()
        }
    }
}
