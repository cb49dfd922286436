package tv.solvinia.mol3.setting

import android.os.Looper
import app.dialog3.PinDialogFragment
import app.dialog3.PinEntryDialogFragment
import app.prefs.Preferences
import app.prefs2.PrefBackup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import settings.ParentalOptionsFragment
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R
import app.dialog3.PinPad.type
import tv.solvinia.mol3.setting.SettingsScreen.clickRow

/**
 * Parental options as the main menu's settings reach them: "Change lock PIN" takes the current
 * PIN (0000 on a new install), then the new one twice, and stores it; "Lock adult categories"
 * asks for the PIN, refuses a wrong one and turns the lock off with the new one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ParentalLockTest {

    @Test
    fun newPinIsStoredAndAWrongPinIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val activity = SettingsScreen.open(app)
        clickRow(activity, 2) // Parental options
        val parental = activity.supportFragmentManager.findFragmentById(R.id.setting_list_container) as ParentalOptionsFragment

        // Change lock PIN: the current PIN, then 1357 twice.
        clickRow(activity, parental.getPosition(3002))
        val change = activity.supportFragmentManager.findFragmentByTag("PinDialogFragment") as PinDialogFragment
        type(change, "0000")
        assertEquals(512, change.pinState)
        type(change, "1357")
        assertEquals(768, change.pinState)
        type(change, "1357")
        assertEquals("1357", Preferences.getStringPref("pref_settings_parent_menu_lock_pin", "0000"))
        assertNull(activity.supportFragmentManager.findFragmentByTag("PinDialogFragment"))

        // Lock adult categories (on by default) asks for the PIN; the old one is refused.
        assertTrue(PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked())
        val adultRow = parental.getPosition(3000)
        clickRow(activity, adultRow)
        val ask = activity.supportFragmentManager.findFragmentByTag("PinDialogFragment") as PinEntryDialogFragment
        type(ask, "0000")
        assertEquals(app.getString(R.string.pin_code_mismatch), ShadowToast.getTextOfLatestToast())
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("PinDialogFragment"))
        assertTrue(PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked())
        // The new PIN is taken and turns the lock off.
        type(ask, "1357")
        assertNull(activity.supportFragmentManager.findFragmentByTag("PinDialogFragment"))
        assertFalse(PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked())
    }
}
