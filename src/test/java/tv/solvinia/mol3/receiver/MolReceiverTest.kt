package tv.solvinia.mol3.receiver

import android.content.Intent
import android.os.Looper
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.ProvidersFirstInstrumentation

/** The device's boot: the app starts (through its intro screen) only with "start on boot" on. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class MolReceiverTest {

    @Test
    fun bootStartsTheAppOnlyWhenStartOnBootIsOn() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app) // the app as set up before the device is restarted

        // The setting's default is off: boot leaves the app closed.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)

        Preferences.setStringPref("pref_settings_start_on_boot", "on")
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(IntroActivity::class.java.name, started.component!!.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
