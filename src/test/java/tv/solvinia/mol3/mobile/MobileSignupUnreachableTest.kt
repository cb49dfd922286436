package tv.solvinia.mol3.mobile

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.FirebaseUserMetadata
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.UserInfo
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
import java.time.Duration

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
        portal.stop() // the sign-up service is down
        FirstRun.done(app)
        val controller = Robolectric.buildActivity(MobileActivity::class.java, Intent(app, MobileActivity::class.java))
        shadowOf(AccountManager.get(controller.get())).addAccount(Account("viewer@example.com", "com.google"))
        FirebaseAuth.getInstance().signIn(User("uid-9", "viewer@example.com"))
        val activity = controller.setup().get()
        activity.continueBtnContainer.performClick()
        idleUntil { activity.isFinishing }

        assertEquals("Server connect fail (EXCEPTION)", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.accountInfoContainer.visibility != View.VISIBLE)
        assertEquals(View.GONE, activity.loadingBar.visibility)
    }

    private class User(override val uid: String, override val email: String?) : FirebaseUser() {
        override val metadata: FirebaseUserMetadata? = null
        override val tenantId: String? = null
        override val providerData: List<UserInfo> = emptyList()
        override val providerId = "google.com"
        override val displayName: String? = null
        override val phoneNumber: String? = null
        override val photoUrl: Uri? = null
        override fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult("token-$uid", emptyMap()))
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
