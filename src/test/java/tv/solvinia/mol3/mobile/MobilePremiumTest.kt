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
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.mobile.MobileActivityTest.Companion.value
import tv.solvinia.mol3.real3.R

/**
 * Main menu > Mobile app for an account with a premium period (granted by this test on the sign-up stand-in):
 * ending in five days and some hours, the expiry shows its date with the whole days left, premium is active and
 * the QR code shown; ending in twelve hours, less than a whole day, the date alone, inactive, the QR code hidden.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class MobilePremiumTest {

    @Test
    fun premiumDaysLeftActiveAndLastDayInactive() {
        val app = RuntimeEnvironment.getApplication()
        val portal = XtreamAccount.startPortal()
        try {
            portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
            val now = System.currentTimeMillis()
            FirstRun.done(app)
            FirebaseAuth.getInstance().signIn(MobileActivityTest.User("uid-7", "payer@example.com"))

            portal.deviceSignup().setPremium("uid-7", now - DAY, now + 5 * DAY + 6 * HOUR)
            var activity = open(app)
            assertTrue(value(activity, R.id.account_premium_expiry_activity_mobile).matches(Regex(".*\\d.* \\(5 Days\\)")))
            assertEquals(app.getString(R.string.active), value(activity, R.id.account_premium_info_activity_mobile))
            assertTrue(activity.existAccount)
            assertEquals(View.VISIBLE, activity.qrContainer.visibility)

            portal.deviceSignup().setPremium("uid-7", now - 30 * DAY, now + 12 * HOUR)
            activity = open(app)
            assertTrue(value(activity, R.id.account_premium_expiry_activity_mobile).matches(Regex("[^(]*\\d[^(]*")))
            assertEquals(app.getString(R.string.inactive), value(activity, R.id.account_premium_info_activity_mobile))
            assertEquals(false, activity.existAccount)
            assertEquals(View.GONE, activity.qrContainer.visibility)
        } finally {
            portal.stop()
        }
    }

    /** The screen as the main menu opens it, its Continue pressed, until the account's information shows. */
    private fun open(app: android.app.Application): MobileActivity {
        val controller = Robolectric.buildActivity(MobileActivity::class.java, Intent(app, MobileActivity::class.java))
        shadowOf(AccountManager.get(controller.get())).addAccount(Account("payer@example.com", "com.google"))
        val activity = controller.setup().get()
        activity.continueBtnContainer.performClick()
        idleUntil { activity.accountInfoContainer.visibility == View.VISIBLE || activity.isFinishing }
        return activity
    }

    companion object {
        private const val HOUR = 60 * 60 * 1000L
        private const val DAY = 24 * HOUR
    }
}
