/*
 * Makes the device sign-up service unreachable and checks that MobileActivity gives up with an
 * error. A portal is started only so that its settings can be copied into system properties. It is
 * then stopped, so those addresses no longer answer. A Google account and a matching Firebase user
 * are put in place before setup, so Continue goes straight to the sign-up call rather than the
 * sign-in prompt. The screen must finish, show the connection-failure toast, and never show the
 * account information.
 */
package tv.solvinia.mol3.mobile

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.view.View
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil

/**
 * Main menu > Mobile app, signed in, while the device sign-up service can't be reached: the sign-up
 * fails with an exception, the screen says the server connection failed and closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class MobileSignupUnreachableTest {

    @Test
    fun unreachableSignupServiceEndsWithItsError() {
        val app = RuntimeEnvironment.getApplication()
        val portal = XtreamAccount.startPortal()
        portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
        // Stopped after its settings are copied, so the properties still point at an address where
        // nothing listens.
        portal.stop() // the sign-up service is down
        FirstRun.done(app)
        val controller = Robolectric.buildActivity(MobileActivity::class.java, Intent(app, MobileActivity::class.java))
        // Added on the controller's activity before setup() so the activity finds the account as
        // soon as it is created.
        shadowOf(AccountManager.get(controller.get())).addAccount(Account("viewer@example.com", "com.google"))
        FirebaseAuth.getInstance().signIn(MobileActivityTest.User("uid-9", "viewer@example.com"))
        val activity = controller.setup().get()
        activity.continueBtnContainer.performClick()
        // The activity finishing is the signal that the failed sign-up has been handled.
        idleUntil { activity.isFinishing }

        // Exact text, including the parenthesised reason the screen reports for a thrown
        // exception.
        assertEquals("Server connect fail (EXCEPTION)", ShadowToast.getTextOfLatestToast())
        // Any state other than VISIBLE passes, so both GONE and INVISIBLE are accepted.
        assertTrue(activity.accountInfoContainer.visibility != View.VISIBLE)
        assertEquals(View.GONE, activity.loadingBar.visibility)
    }
}
