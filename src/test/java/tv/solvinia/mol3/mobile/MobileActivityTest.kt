package tv.solvinia.mol3.mobile

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.FirebaseUserMetadata
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil

/**
 * Main menu > Mobile app with the device's Google account signed in: Continue signs the device up with the
 * sign-up service (stand-in: no premium), and the screen shows the account, no expiry, premium inactive and
 * the QR code to scan with the phone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class MobileActivityTest {

    @Test
    fun signedInDeviceSignsUpWithoutPremium() {
        val app = RuntimeEnvironment.getApplication()
        val portal = XtreamAccount.startPortal()
        try {
            // The properties are set before the activity is built, so they are in place when it is
            // created.
            portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
            FirstRun.done(app)
            // The device's Google account, signed in to the app too.
            // As MainMenuClickListener opens it.
            val controller = Robolectric.buildActivity(MobileActivity::class.java, Intent(app, MobileActivity::class.java))
            // buildActivity does not run onCreate; the account and the signed-in user are added
            // first, so both exist when setup() runs.
            shadowOf(AccountManager.get(controller.get())).addAccount(Account("viewer@example.com", "com.google"))
            FirebaseAuth.getInstance().signIn(User("uid-42", "viewer@example.com"))
            val activity = controller.setup().get()
            activity.continueBtnContainer.performClick()
            // A finishing activity also ends the wait, so a path that closes the screen instead of
            // showing the account fails on the asserts below.
            idleUntil { activity.accountInfoContainer.visibility == View.VISIBLE || activity.isFinishing }
            // getTextOfLatestToast gives null when no toast was shown, so any toast during sign-up
            // fails here.
            assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

            assertEquals(1, portal.deviceSignup().deviceCount())
            assertEquals(app.getString(R.string.premium_features), activity.titleText.text.toString())
            assertEquals("viewer@example.com", value(activity, R.id.account_email_activity_mobile))
            // With no premium, the expiry row shows a dash.
            assertEquals("-", value(activity, R.id.account_premium_expiry_activity_mobile))
            assertEquals(app.getString(R.string.inactive), value(activity, R.id.account_premium_info_activity_mobile))
            assertEquals(View.VISIBLE, activity.qrContainer.visibility)
            // The QR code is drawn as a bitmap 400 pixels wide.
            assertEquals(400, (activity.qrImage.drawable as BitmapDrawable).bitmap.width)
            assertEquals(View.GONE, activity.loadingBar.visibility)
        } finally {
            portal.stop()
        }
    }

    /**
     * A FirebaseUser carrying only a uid and an email; the provider is "google.com" and every
     * other field is null or empty.
     */
    internal class User(override val uid: String, override val email: String?) : FirebaseUser() {
        override val metadata: FirebaseUserMetadata? = null
        override val tenantId: String? = null
        override val providerData: List<UserInfo> = emptyList()
        override val providerId = "google.com"
        override val displayName: String? = null
        override val phoneNumber: String? = null
        override val photoUrl: Uri? = null
        /**
         * Tasks.forResult gives an already completed task, so the token, "token-" plus the uid, is
         * available at once without any callback being scheduled.
         */
        override fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult("token-$uid", emptyMap()))
    }

    companion object {
        /** The value shown in the account information row [id]. */
        internal fun value(activity: MobileActivity, id: Int) =
            activity.findViewById<View>(id).findViewById<TextView>(R.id.account_info_value).text.toString()
    }
}
