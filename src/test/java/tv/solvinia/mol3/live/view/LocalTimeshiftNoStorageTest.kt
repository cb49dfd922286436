package tv.solvinia.mol3.live.view

import android.view.KeyEvent
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.real3.R

/**
 * Local timeshift turned on (DVR options) with no USB or network drive connected: the rewind key
 * on the live screen does not go into timeshift but warns that the storage is disconnected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LocalTimeshiftNoStorageTest {

    @Test
    fun rewindWithoutDriveWarns() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            Preferences.setBooleanPref("pref_settings_dvr_local_timeshift_enabled", true)
            val live = LiveStart.startLive()
            LiveStart.playedUrl { it.contains("/101.") }

            LiveStart.press(live, KeyEvent.KEYCODE_MEDIA_REWIND)
            assertEquals(live.getString(R.string.warning) + ": " + live.getString(R.string.storage_disconnected),
                ShadowToast.getTextOfLatestToast())
            assertEquals(null, live.supportFragmentManager.findFragmentByTag(TimeShiftPlaybackFragment.TAG))
        } finally {
            portal.stop()
        }
    }
}
