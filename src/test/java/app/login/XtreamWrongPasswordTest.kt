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

/** An Xtream account with a wrong password: the portal refuses the log-in and the connect ends in the failure dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class XtreamWrongPasswordTest {

    @Test
    fun wrongPasswordEndsInConnectFailed() {
        val portal = XtreamAccount.startPortal()
        try {
            FirstRun.beforeOnboarding(RuntimeEnvironment.getApplication())
            val activity = openContentManager(2).get()
            submitPortalForm(activity, "Alice", portal.baseUrl, "alice", "wrong")

            idleUntil { connectError(activity) != null }
            val dialog = connectError(activity)!!
            val ctx = RuntimeEnvironment.getApplication()
            assertEquals(ctx.getString(R.string.connect_failed), dialog.titleText)
            // The portal answers auth 0: the code's mismatch message, with its code.
            assertEquals(ctx.getString(R.string.connect_err_portal_connect_xtc_mismatch, "7-X1"), dialog.messageText.toString())
            assertTrue(connectResult(activity) == null)
            // As stored for the source (the database row; read off the main thread, as Room wants).
            val id = MolProvider.getServerManager().getAllServerEntity().single { it.name == "Alice" }.id
            var stored: tv.solvinia.molprovider.module.db.etc.server.ServerEntity? = null
            kotlin.concurrent.thread { stored = MolProvider.getGalveNia().serverDao().getById(id) }.join()
            assertEquals("blocked", stored!!.expireStatus)
            assertEquals("Invalid username or password.", stored!!.expireTime)

            // OK: back on the source list, and only one of it.
            dialog.firstButton.performClick()
            val fm = activity.supportFragmentManager
            idleUntil { fm.findFragmentByTag("ServerCategoryFragment")?.view?.isShown == true }
            assertEquals(1, fm.fragments.count { it is app.server.ServerCategoryFragment })
        } finally {
            portal.stop()
        }
    }
}
