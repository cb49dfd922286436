/*
 * Adds a Stalker portal through the content manager's add-portal form, using a portal path and a
 * MAC address with no user or password. It waits for the connect result screen and checks that the
 * shown name matches. It then checks that the saved server has groups and that its stored entity
 * keeps the portal's status and end date.
 */
package app.login

import android.widget.TextView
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
import tv.solvinia.mol3.XtreamAccount.submitPortalForm
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.XtreamAccount

/** Adding a Stalker portal: the add-portal form with URL and this device's MAC, login off. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ContentManagerStalkerTest {

    @Test
    fun addsStalkerPortal() {
        val portal = XtreamAccount.startPortal()
        try {
            FirstRun.beforeOnboarding(RuntimeEnvironment.getApplication())
            // Onboarding's "Xtream / portal" choice starts the content manager so, from its activity.
            val activity = openContentManager(2).get()

            // No user or password is passed, so the form's login stays off and the MAC alone
            // identifies the device to the portal.
            submitPortalForm(activity, "Alice", portal.baseUrl + "/stalker_portal/c/", mac = "00:1A:79:00:00:01")

            idleUntil { connectResult(activity) != null }
            val result = connectResult(activity)!!
            assertEquals("Alice", result.requireView().findViewById<TextView>(R.id.server_name_connect_result).text.toString())
            // single fails if the account was not saved, or was saved twice.
            val saved = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Alice" }
            assertTrue(saved.hasGroups())
            // The entity must exist for this server id, or the !! throws.
            val entity = MolProvider.getServerManager().getServerEntity(saved.id)!!
            // Living room: Active, end_date "2031-01-01 00:00:00", stored as the portal gives it.
            assertEquals("active", entity.expireStatus)
            // The date string is kept as text, whereas the Xtream account's seconds value is
            // stored as milliseconds.
            assertEquals("2031-01-01 00:00:00", entity.expireTime)
        } finally {
            portal.stop()
        }
    }
}
