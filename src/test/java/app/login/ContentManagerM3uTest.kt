/*
 * Prepares the app as before onboarding and opens the content manager on its add-playlist form. It
 * submits a playlist URL and an EPG URL, both on the test portal. Once the connect result screen
 * appears, the test checks that it shows the name and that the saved server is a playlist with TV
 * groups and channels.
 */
package app.login

import android.widget.TextView
import app.live.group.PlaylistServer
import app.live2.ChannelType
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.connectResult
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.XtreamAccount.submitPlaylistForm
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.XtreamAccount

/** Adding an M3U playlist by URL (with an EPG URL) from the content manager's add-playlist form. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ContentManagerM3uTest {

    @Test
    fun addsM3uPlaylist() {
        val portal = XtreamAccount.startPortal()
        try {
            FirstRun.beforeOnboarding(RuntimeEnvironment.getApplication())
            val activity = openContentManager(3).get()

            submitPlaylistForm(activity, "Bob", portal.baseUrl + "/playlist.m3u", portal.baseUrl + "/epg.xml")

            // The result fragment appears only after the playlist is fetched and parsed, so the
            // checks below wait for it.
            idleUntil { connectResult(activity) != null }
            val result = connectResult(activity)!!
            assertEquals("Bob", result.requireView().findViewById<TextView>(R.id.server_name_connect_result).text.toString())
            // single throws if no server, or more than one, has this name. The cast fails unless
            // the server was stored as a playlist.
            val saved = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Bob" } as PlaylistServer
            assertTrue(saved.getAllGroups(ChannelType.TV).isNotEmpty())
            // A positive count shows that channels were parsed, not just empty groups.
            assertTrue(saved.countChannels(ChannelType.TV) > 0)
        } finally {
            portal.stop()
        }
    }
}
