/*
 * Drives MobileActivity under Robolectric with no Google account added to the AccountManager
 * shadow and no Firebase sign-in. The first Continue press only switches the title and button to
 * the sign-in prompt, and the second starts the sign-in screen for a result. FirebaseUI's
 * KickoffActivity is then run on that intent, and whatever result it sets is handed back to
 * MobileActivity. That result must end the screen with a toast and a hidden loading bar.
 */
package tv.solvinia.mol3.mobile

import android.content.Intent
import android.os.Looper
import android.view.View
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
import tv.solvinia.mol3.real3.R

/** Main menu > Mobile app on a device with no Google account signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class MobileSignInTest {

    /** With no Google account signed in, Continue asks to sign in; the sign-in failing ends the screen with its error. */
    @Test
    fun failedSignInEndsWithItsError() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val activity = Robolectric.buildActivity(MobileActivity::class.java,
            Intent(app, MobileActivity::class.java)).setup().get()
        // The first press, with no Google account on the device, changes the text to the sign-in
        // prompt and leaves the screen open.
        activity.continueBtnContainer.performClick()
        assertEquals(app.getString(R.string.verify_device), activity.titleText.text.toString())
        assertEquals(app.getString(R.string.sign_in_google), activity.continueBtnText.text.toString())

        activity.continueBtnContainer.performClick() // Sign in with Google
        // Takes the intent MobileActivity started for a result, which is the one its result must
        // match in receiveResult below.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        // Running KickoffActivity on the same intent produces the sign-in outcome; the code and
        // intent it sets are used as the reply without being checked.
        val kickoff = Robolectric.buildActivity(com.firebase.ui.auth.KickoffActivity::class.java, signIn.intent).setup().get()
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(kickoff).resultCode, shadowOf(kickoff).resultIntent)
        // Drains the main looper so that the toast, finish() and the loading bar change made after
        // the result have run before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        // Only the prefix and the opening parenthesis are fixed, so any error detail after them
        // passes.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
            .startsWith(app.getString(R.string.google_account_error_authorization) + "("))
        assertTrue(activity.isFinishing)
        assertEquals(View.GONE, activity.loadingBar.visibility)
    }
}
