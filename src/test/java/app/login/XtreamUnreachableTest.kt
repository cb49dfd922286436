/*
 * Submits an Xtream account whose URL has no server behind it and checks that the connect ends in
 * the failure dialog. The dialog shows the exception message with code 1002, and no result screen
 * follows.
 */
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
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.XtreamAccount

/** An Xtream account at a URL where nothing answers: the connect ends in the failure dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class XtreamUnreachableTest {

    @Test
    fun unreachableUrlEndsInConnectFailed() {
        val portal = XtreamAccount.startPortal()
        try {
            FirstRun.beforeOnboarding(RuntimeEnvironment.getApplication())
            val activity = openContentManager(2).get()
            // The URL uses a local port with no listener instead of the portal's base URL, so the
            // log-in request fails at the connection.
            submitPortalForm(activity, "Nowhere", "http://127.0.0.1:9/", "alice", "secret")

            idleUntil { connectError(activity) != null }
            val dialog = connectError(activity)!!
            val ctx = RuntimeEnvironment.getApplication()
            assertEquals(ctx.getString(R.string.connect_failed), dialog.titleText)
            // Nothing answers at the URL: the log-in request fails with an exception, shown with its code.
            assertEquals(ctx.getString(R.string.connect_err_exception, 1002), dialog.messageText.toString())
            // A failed connect shows only the dialog and never reaches the connect result
            // fragment.
            assertTrue(connectResult(activity) == null)
        } finally {
            portal.stop()
        }
    }
}
