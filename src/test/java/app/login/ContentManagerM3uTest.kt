package app.login

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.live.group.PlaylistServer
import app.live2.ChannelType
import app.live3.LiveManager
import app.prefs.Preferences
import app.screen.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.portal.PortalServer
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.ContentManagerActivity
import java.nio.file.Paths

/** Adding an M3U playlist by URL (with an EPG URL) from the content manager's add-playlist form. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ContentManagerM3uTest {

    @Test
    fun addsM3uPlaylist() {
        val portal = PortalServer(0, Paths.get(System.getProperty("mol3.root"), "stubs/portal/data/portal.json"))
        portal.start()
        try {
            Preferences.setIntPref(1, "pref_onboarding_eura")
            LiveManager.instance.createPlayer(RuntimeEnvironment.getApplication())
            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            AppUtils.startContentManager(caller, 3)
            val intent: Intent = shadowOf(caller).nextStartedActivity
            val activity = Robolectric.buildActivity(ContentManagerActivity::class.java, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()

            val form = activity.supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as PlaylistServerForm
            form.serverNameLayout.text = "Bob"
            form.urlLayout.text = portal.baseUrl + "/playlist.m3u"
            form.epgUrlItems.single().text = portal.baseUrl + "/epg.xml"
            form.requireView().findViewById<android.view.View>(R.id.button_edit_server_update).performClick()

            idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is ConnectResultFragment }
            val result = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as ConnectResultFragment
            assertEquals("Bob", result.requireView().findViewById<TextView>(R.id.server_name_connect_result).text.toString())
            val saved = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Bob" } as PlaylistServer
            assertTrue(saved.getAllGroups(ChannelType.TV).isNotEmpty())
            assertTrue(saved.countChannels(ChannelType.TV) > 0)
        } finally {
            portal.stop()
        }
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
