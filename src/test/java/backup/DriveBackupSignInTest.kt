package backup

import android.app.Activity
import android.view.View
import com.firebase.ui.auth.KickoffActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import settings.SettingsItem
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.setting.SettingsScreen
import tv.solvinia.mol3.setting.SettingsScreen.clickRow
import tv.solvinia.mol3.setting.SettingsScreen.list

/**
 * Settings > Backup & restore, backup to Google Drive with no Google account signed in: the screen
 * shows its loading view and asks for the Google sign-in; the sign-in screen (no account service
 * here) answers that it failed, so nobody is signed in, nothing is uploaded, the loading view goes
 * away and the sign-in error is shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class DriveBackupSignInTest {

    @Test
    fun driveBackupAsksForSignInAndUploadsNothingWhenItFails() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val settings = SettingsScreen.open(app)
        clickRow(settings, 3)
        val fragment = list(settings) as BackupRestoreOptionsFragment

        // The Drive backup item (5001; the list offers only the USB items).
        fragment.onItemClick(SettingsItem(5001, 0, app.getString(R.string.backup), null, 0))
        idle()
        assertEquals(View.VISIBLE, settings.loadingView.visibility)
        assertEquals(3, fragment.pendingAction)
        val signIn = shadowOf(settings).nextStartedActivityForResult
        assertEquals(KickoffActivity::class.java.name, signIn.intent.component?.className)
        assertEquals(listOf("google.com"), signIn.intent.getStringArrayListExtra(KickoffActivity.EXTRA_PROVIDERS))

        // The sign-in screen answers at once: cancelled, no network service.
        val kickoff = Robolectric.buildActivity(KickoffActivity::class.java, signIn.intent).setup().get()
        assertTrue(kickoff.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(kickoff).resultCode)
        shadowOf(settings).receiveResult(signIn.intent, shadowOf(kickoff).resultCode, shadowOf(kickoff).resultIntent)
        idle()

        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(shadowOf(settings).nextStartedActivityForResult)
        assertTrue(ShadowToast.getTextOfLatestToast()
            .startsWith(app.getString(R.string.google_account_error_authorization) + "("))
        assertEquals(3, fragment.pendingAction)
        assertEquals(View.INVISIBLE, settings.loadingView.visibility)
    }
}
