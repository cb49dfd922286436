package tv.solvinia.mol3

import android.os.Looper
import app.live.group.Server
import app.live3.LiveManager
import app.login.ConnectResultFragment
import app.login.DebugAddServerFragment
import app.screen.AppUtils
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.portal.PortalServer
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.ContentManagerActivity
import java.nio.file.Paths

/**
 * The state the first run leaves (FirstRun.done), then the portal stand-in's Xtream account alice/secret
 * added as a user adds it in the content manager (as in GroupSetupTest), under the name "Alice".
 */
object XtreamAccount {

    fun startPortal(): PortalServer =
        PortalServer(0, Paths.get(System.getProperty("mol3.root"), "stubs/portal/data/portal.json")).also { it.start() }

    fun add(portal: PortalServer): Server {
        val app = RuntimeEnvironment.getApplication()
        // The outside services the app calls (TMDB, picons ...) go to the portal stand-in too.
        portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
        FirstRun.done(app)
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        AppUtils.startContentManager(caller, 2)
        val controller = Robolectric.buildActivity(ContentManagerActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        val activity = controller.get()
        idle()
        val form = activity.supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as DebugAddServerFragment
        form.serverNameLayout.text = "Alice"
        form.urlLayout.text = portal.baseUrl
        form.loginReqLayout.setChecked(true)
        form.userIdLayout.text = "alice"
        form.userPwdLayout.text = "secret"
        form.requireView().findViewById<android.view.View>(R.id.button_edit_server_update).performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is ConnectResultFragment }
        controller.pause().stop().destroy()
        return LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Alice" }
    }

    /** Reads as the app does: Room refuses the main thread. */
    fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        kotlin.concurrent.thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
