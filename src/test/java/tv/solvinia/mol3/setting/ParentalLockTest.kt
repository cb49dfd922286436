package tv.solvinia.mol3.setting

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import androidx.leanback.widget.VerticalGridView
import app.dialog3.PinDialogFragment
import app.dialog3.PinDialogFragment2
import app.prefs.Preferences
import app.prefs2.PrefBackup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import settings.BaseSettingsFragment
import settings.ParentalOptionsFragment
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.real3.R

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
        val intent = Intent(app, SettingsActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        idle()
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
        val ask = activity.supportFragmentManager.findFragmentByTag("PinDialogFragment") as PinDialogFragment2
        type(ask, "0000")
        assertEquals(app.getString(R.string.pin_code_mismatch), ShadowToast.getTextOfLatestToast())
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("PinDialogFragment"))
        assertTrue(PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked())
        // The new PIN is taken and turns the lock off.
        type(ask, "1357")
        assertNull(activity.supportFragmentManager.findFragmentByTag("PinDialogFragment"))
        assertFalse(PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked())
    }

    /** Digits as the remote's number keys send them to the dialog. */
    private fun type(dialog: PinDialogFragment2, digits: String) {
        for (d in digits) {
            val code = KeyEvent.KEYCODE_0 + (d - '0')
            dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            idle()
        }
    }

    private fun clickRow(activity: SettingsActivity, position: Int) {
        val list = activity.supportFragmentManager.findFragmentById(R.id.setting_list_container) as BaseSettingsFragment
        val grid: VerticalGridView = list.getVerticalGridView()
        grid.setSelectedPosition(position)
        idle()
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }
}
