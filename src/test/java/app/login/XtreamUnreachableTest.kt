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
import java.nio.file.Paths

/** An Xtream account at a URL where nothing answers: the connect ends in the failure dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class XtreamUnreachableTest {

    @Test
    fun unreachableUrlEndsInConnectFailed() {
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
            form.serverNameLayout.text = "Nowhere"
            form.urlLayout.text = "http://127.0.0.1:9/"
            form.loginReqLayout.setChecked(true)
            form.userIdLayout.text = "alice"
            form.userPwdLayout.text = "secret"
            form.requireView().findViewById<android.view.View>(R.id.button_edit_server_update).performClick()

            val fm = { activity.supportFragmentManager.findFragmentByTag("OneButtonDialog") as OneButtonDialogFragment? }
            idleUntil { fm() != null }
            val dialog = fm()!!
            val ctx = RuntimeEnvironment.getApplication()
            assertEquals(ctx.getString(R.string.connect_failed), dialog.titleText)
            // Nothing answers at the URL: the log-in request fails with an exception, shown with its code.
            assertEquals(ctx.getString(R.string.connect_err_exception, 1002), dialog.messageText.toString())
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) !is ConnectResultFragment)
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
