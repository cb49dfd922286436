/*
 * Points the app at the portal's subtitle service through system properties, then signs in twice
 * through the dialog. The wrong password leaves the dialog added and no user name stored. The
 * right password dismisses the dialog, stores the name and changes row 0. The failure is observed
 * through the latest toast, whose text is built from the 401 status.
 */
package settings

import app.dialog.SignInDialogFragment
import app.prefs2.PrefBackup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsScreen
import tv.solvinia.mol3.setting.SettingsScreen.clickRow
import tv.solvinia.mol3.XtreamAccount

/**
 * Signing in to online subtitles from Settings > Player options > Online subtitles: a wrong password
 * is refused by the subtitle service and the dialog stays open; the right one signs in, is stored, and
 * the row turns into "Sign out".
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class OnlineSubtitleSignInTest {

    @Test
    fun wrongPasswordIsRefusedAndRightOneSignsIn() {
        val portal = XtreamAccount.startPortal()
        try {
            // Each pair from portal.settings() becomes a JVM system property before the settings
            // screen is opened.
            portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
            val app = RuntimeEnvironment.getApplication()
            FirstRun.done(app)
            val activity = SettingsScreen.open(app)
            val options = SettingsScreen.onlineSubtitleOptions(activity)
            clickRow(options.getVerticalGridView(), 0) // Sign in

            val dialog = options.parentFragmentManager.findFragmentByTag("SignInDialogFragment") as SignInDialogFragment
            dialog.usernameEdit.setText("subuser")
            dialog.passwordEdit.setText("wrong")
            dialog.positiveButton.performClick()
            // The expected toast is the long failure string formatted with 401, so the shown
            // message must carry that status.
            val failed = app.getString(R.string.online_subtitle_sign_in_failed_long, "401")
            idleUntil { ShadowToast.getTextOfLatestToast() == failed }
            assertTrue(dialog.isAdded)
            // An empty stored user name shows that the failed attempt stored nothing.
            assertEquals("", PrefBackup.Settings2.getDravaBexUserName())

            dialog.passwordEdit.setText("subpass")
            dialog.positiveButton.performClick()
            // A successful sign-in removes the dialog, which the poll waits for.
            idleUntil { !dialog.isAdded }
            assertEquals("subuser", PrefBackup.Settings2.getDravaBexUserName())
            // idle() lets the list rebind before row 0's title is read.
            idle()
            val row = options.getVerticalGridView().findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals(app.getString(R.string.sign_out),
                row.findViewById<android.widget.TextView>(R.id.text_view_settings_item_view_title).text.toString())
        } finally {
            portal.stop()
        }
    }
}
