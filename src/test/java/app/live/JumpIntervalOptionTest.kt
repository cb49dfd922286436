package app.live

import android.view.View
import app.live.list.OptionListAdapter
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.live.view.LiveStart

/**
 * The live options' jump interval (offered with local time shift on in the DVR settings): the list
 * runs auto, 10 s ... 10 min with the stored value marked; a choice is stored as the time-shift
 * jump interval in seconds and marked when the list opens again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class JumpIntervalOptionTest {

    @Test
    fun jumpIntervalChosenInOptionsIsStored() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)
            // DVR settings > local time shift: on.
            Preferences.setBooleanPref("pref_settings_dvr_local_timeshift_enabled", true)

            fun open(): Pair<LiveOptionDialog, LiveVerticalGridView> {
                val (dialog, options) = LiveStart.openOption(live, 5)
                assertEquals(View.VISIBLE, options.visibility)
                return dialog to options
            }

            val (dialog, options) = open()
            val items = (options.adapter as OptionListAdapter).options
            assertEquals(listOf("auto", "10sec", "30sec", "1min", "3min", "5min", "10min"), items.map { it.text })
            assertEquals(listOf(true, false, false, false, false, false, false), items.map { it.selected })
            LiveStart.clickRow(options, items.indexOfFirst { it.option == 180 })
            assertEquals(180, Preferences.getIntPref(0, "pref_pvr_timeshift_interval"))
            assertEquals("jump interval 3min", ShadowToast.getTextOfLatestToast().toString())
            assertEquals(View.GONE, options.visibility)
            dialog.dismiss()
            XtreamAccount.idle()

            val (_, again) = open()
            val marked = (again.adapter as OptionListAdapter).options
            assertEquals(listOf(180), marked.filter { it.selected }.map { it.option })
            assertEquals(4, again.selectedPosition)
            assertTrue(marked.size == 7)
        } finally {
            portal.stop()
        }
    }
}
