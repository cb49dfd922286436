package tv.solvinia.mol3.live.view

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount

/** An M3U playlist's channel plays: after the playlist is added, the live screen gives its first channel's link to the player. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class PlaylistChannelPlayTest {

    @Test
    fun playlistChannelPlays() {
        val portal = XtreamAccount.startPortal()
        try {
            FirstRun.done(RuntimeEnvironment.getApplication())
            val manager = XtreamAccount.openContentManager(3).get()
            XtreamAccount.submitPlaylistForm(manager, "Bob", portal.baseUrl + "/playlist.m3u", portal.baseUrl + "/epg.xml")
            // Only a non-null result is awaited; its value is not checked, so a failed connection
            // shows only when the played link is never seen.
            XtreamAccount.idleUntil { XtreamAccount.connectResult(manager) != null }

            LiveStart.startLive()
            LiveStart.playedUrl { it == portal.baseUrl + "/live/alice/secret/101.ts" }
        } finally {
            portal.stop()
        }
    }
}
