/*
 * Adds an M3U playlist account through the content manager's form and waits for its connect
 * result. It opens the first channel's past programme in ZenlaNexActivity and expects the activity
 * to finish on its own, with the latest toast showing the timeshift error text.
 */
package tv.solvinia.mol3.zenlanex

import app.live2.ChannelType
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R

/** Timeshift asked for a playlist's channel, which has none: the screen closes with the timeshift error. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class PlaylistTimeshiftTest {

    @Test
    fun playlistChannelEndsWithTimeshiftError() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            FirstRun.done(app)
            val manager = XtreamAccount.openContentManager(3).get()
            XtreamAccount.submitPlaylistForm(manager, "Bob", portal.baseUrl + "/playlist.m3u", portal.baseUrl + "/epg.xml")
            // The server is looked up only after the connect result exists, so that it is already
            // in the OTT server list.
            idleUntil { XtreamAccount.connectResult(manager) != null }
            // single fails if no server, or more than one, is named "Bob".
            val server = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Bob" }

            val (_, activity) = ZenlaNexStart.pastProgramme(server.getGroups(ChannelType.TV).flatMap { it.channels }.first())
            // The test waits for the activity to finish itself; nothing in the test calls finish.
            idleUntil { activity.isFinishing }
            assertEquals(app.getString(R.string.timeshift_error), ShadowToast.getTextOfLatestToast())
        } finally {
            portal.stop()
        }
    }
}
