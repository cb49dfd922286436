/*
 * Fills the content manager's add-portal form with an Xtream URL, user and password after
 * first-run setup and submits it. It then polls for the connect progress fragment and checks that
 * its title names the account entered in the form.
 */
package app.login

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.XtreamAccount.submitPortalForm
import tv.solvinia.mol3.real3.R

/** Adding an Xtream account: the connect progress that follows the form says which source it connects to. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ConnectProgressTitleTest {

    @Test
    fun progressNamesTheSource() {
        val portal = XtreamAccount.startPortal()
        try {
            FirstRun.beforeOnboarding(RuntimeEnvironment.getApplication())
            val activity = openContentManager(2).get()
            submitPortalForm(activity, "Alice", portal.baseUrl, "alice", "secret")

            var title: String? = null
            // The title stays null until the ConnectProgressInit fragment and its view exist, so
            // the loop ends on the first read that finds the text.
            idleUntil {
                title = activity.supportFragmentManager.findFragmentByTag("ConnectProgressInit")?.view
                    ?.findViewById<TextView>(R.id.connecting_title)?.text?.toString()
                title != null
            }
            assertEquals("Connecting to Alice…", title)
        } finally {
            portal.stop()
        }
    }
}
