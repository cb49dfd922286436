package app.login

import android.content.Intent
import android.os.Looper
import app.dialog3.OneButtonDialogFragment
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

/** A Stalker portal whose profile refuses this device's MAC (a blocked box): the connect ends in the failure dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StalkerRefusedMacTest {

    @Test
    fun blockedMacEndsInConnectFailed() {
        val portal = PortalServer(0, Paths.get(System.getProperty("mol3.root"), "stubs/portal/data/portal.json"))
        portal.start()
        try {
            Preferences.setIntPref(1, "pref_onboarding_eura")
            LiveManager.instance.createPlayer(RuntimeEnvironment.getApplication())
            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            AppUtils.startContentManager(caller, 2)
            val intent: Intent = shadowOf(caller).nextStartedActivity
            val activity = Robolectric.buildActivity(ContentManagerActivity::class.java, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()

            val form = activity.supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as DebugAddServerFragment
            form.serverNameLayout.text = "Blocked"
            form.urlLayout.text = portal.baseUrl + "/stalker_portal/c/"
            form.portalData.macAddress = "00:1A:79:00:00:04"
            form.requireView().findViewById<android.view.View>(R.id.button_edit_server_update).performClick()

            val fm = { activity.supportFragmentManager.findFragmentByTag("OneButtonDialog") as OneButtonDialogFragment? }
            idleUntil { fm() != null }
            val dialog = fm()!!
            val ctx = RuntimeEnvironment.getApplication()
            assertEquals(ctx.getString(R.string.connect_failed), dialog.titleText)
            // The portal's block_msg, after the code's "blocked" line, with the error code.
            assertEquals(ctx.getString(R.string.connect_err_block_or_expired, "blocked") +
                    "\nYour STB is blocked. Please contact your provider.\nCode : 1012", dialog.messageText.toString())
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) !is ConnectResultFragment)
            // As stored for the source (the database row; read off the main thread, as Room wants).
            val id = MolProvider.getServerManager().getAllServerEntity().single { it.name == "Blocked" }.id
            var stored: tv.solvinia.molprovider.module.db.etc.server.ServerEntity? = null
            kotlin.concurrent.thread { stored = MolProvider.getGalveNia().serverDao().getById(id) }.join()
            assertEquals("blocked", stored!!.expireStatus)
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
