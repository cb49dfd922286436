package app.login

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.connectError
import tv.solvinia.mol3.XtreamAccount.connectResult
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.XtreamAccount.submitPortalForm
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.XtreamAccount

/** A Stalker portal whose profile refuses this device's MAC (a blocked box): the connect ends in the failure dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StalkerRefusedMacTest {

    @Test
    fun blockedMacEndsInConnectFailed() {
        val portal = XtreamAccount.startPortal()
        try {
            FirstRun.beforeOnboarding(RuntimeEnvironment.getApplication())
            val activity = openContentManager(2).get()
            submitPortalForm(activity, "Blocked", portal.baseUrl + "/stalker_portal/c/", mac = "00:1A:79:00:00:04")

            idleUntil { connectError(activity) != null }
            val dialog = connectError(activity)!!
            val ctx = RuntimeEnvironment.getApplication()
            assertEquals(ctx.getString(R.string.connect_failed), dialog.titleText)
            // The portal's block_msg, after the code's "blocked" line, with the error code.
            assertEquals(ctx.getString(R.string.connect_err_block_or_expired, "blocked") +
                    "\nYour STB is blocked. Please contact your provider.\nCode : 1012", dialog.messageText.toString())
            assertTrue(connectResult(activity) == null)
            // As stored for the source (the database row; read off the main thread, as Room wants).
            val id = MolProvider.getServerManager().getAllServerEntity().single { it.name == "Blocked" }.id
            var stored: tv.solvinia.molprovider.module.db.etc.server.ServerEntity? = null
            kotlin.concurrent.thread { stored = MolProvider.getGalveNia().serverDao().getById(id) }.join()
            assertEquals("blocked", stored!!.expireStatus)
        } finally {
            portal.stop()
        }
    }
}
