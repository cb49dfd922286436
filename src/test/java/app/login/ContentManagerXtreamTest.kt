package app.login

import android.widget.TextView
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.connectResult
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.XtreamAccount.submitPortalForm
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.XtreamAccount

/**
 * Adding an Xtream account as a user does after onboarding: the content manager opens on the
 * add-portal form, the user turns on the login, enters URL, user and password and connects.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ContentManagerXtreamTest {

    @Test
    fun addsXtreamAccount() {
        val portal = XtreamAccount.startPortal()
        try {
            FirstRun.beforeOnboarding(RuntimeEnvironment.getApplication())
            // Onboarding's "Xtream / portal" choice starts the content manager so, from its activity.
            val activity = openContentManager(2).get()
            submitPortalForm(activity, "Alice", portal.baseUrl, "alice", "secret")

            idleUntil { connectResult(activity) != null }
            val result = connectResult(activity)!!
            assertEquals("Alice", result.requireView().findViewById<TextView>(R.id.server_name_connect_result).text.toString())
            val saved = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Alice" }
            assertTrue(saved.hasGroups())
            // The account's status and expiry (alice: Active, exp_date 1924992000) as stored.
            val entity = MolProvider.getServerManager().getServerEntity(saved.id)!!
            assertEquals("active", entity.expireStatus)
            assertEquals("1924992000000", entity.expireTime)
        } finally {
            portal.stop()
        }
    }
}
