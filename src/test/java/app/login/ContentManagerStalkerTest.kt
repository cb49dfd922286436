package app.login

import android.content.Intent
import android.os.Looper
import android.widget.TextView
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
import tv.solvinia.molprovider.module.db.MolProvider
import java.nio.file.Paths

/** Adding a Stalker portal: the add-portal form with URL and this device's MAC, login off. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ContentManagerStalkerTest {

    @Test
    fun addsStalkerPortal() {
        val portal = PortalServer(0, Paths.get(System.getProperty("mol3.root"), "stubs/portal/data/portal.json"))
        portal.start()
        try {
            // What the program's start has done before the content manager is reached: EULA
            // accepted, live player made (MolService's LiveInitTask; the app's onTerminate releases it).
            Preferences.setIntPref(1, "pref_onboarding_eura")
            LiveManager.instance.createPlayer(RuntimeEnvironment.getApplication())
            // Onboarding's "Xtream / portal" choice starts the content manager so, from its activity.
            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            AppUtils.startContentManager(caller, 2)
            val intent: Intent = shadowOf(caller).nextStartedActivity
            val activity = Robolectric.buildActivity(ContentManagerActivity::class.java, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()

            val form = activity.supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as DebugAddServerFragment
            form.serverNameLayout.text = "Alice"
            form.urlLayout.text = portal.baseUrl + "/stalker_portal/c/"
            form.portalData.macAddress = "00:1A:79:00:00:01"
            form.requireView().findViewById<android.view.View>(R.id.button_edit_server_update).performClick()

            idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is ConnectResultFragment }
            val result = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as ConnectResultFragment
            assertEquals("Alice", result.requireView().findViewById<TextView>(R.id.server_name_connect_result).text.toString())
            val saved = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Alice" }
            assertTrue(saved.hasGroups())
            val entity = MolProvider.getServerManager().getServerEntity(saved.id)!!
            // Living room: Active, end_date "2031-01-01 00:00:00", stored as the portal gives it.
            assertEquals("active", entity.expireStatus)
            assertEquals("2031-01-01 00:00:00", entity.expireTime)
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
