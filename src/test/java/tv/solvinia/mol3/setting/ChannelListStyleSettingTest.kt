package tv.solvinia.mol3.setting

import android.widget.TextView
import app.dialog.list.ListDialog
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import settings.SettingsRootFragment
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.setting.SettingsScreen.clickRow
import tv.solvinia.mol3.real3.R

/**
 * The settings screen's first list, as the main menu opens it: "Channel list style" > "Normal"
 * stores the key the live screen reads (Classic after a first run), and "OSD timeout" >
 * "10 sec" stores 10 where the player reads how long its OSD stays; both rows then show the choice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class ChannelListStyleSettingTest {

    @Test
    fun channelListStyleAndOsdTimeoutChosenAreStored() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)
        val activity = SettingsScreen.open(app)
        val root = activity.supportFragmentManager.findFragmentById(R.id.setting_list_container) as SettingsRootFragment
        assertEquals(app.getString(R.string.classic), shownValue(root, CHANNEL_LIST_STYLE_ID))

        clickRow(root.getVerticalGridView(), root.getPosition(CHANNEL_LIST_STYLE_ID))
        clickRow(dialog(activity).gridView, 0) // "Normal"
        assertEquals("Normal", Preferences.getStringPref("pref_settings_channel_list_style", ""))

        clickRow(root.getVerticalGridView(), root.getPosition(OSD_TIMEOUT_ID))
        clickRow(dialog(activity).gridView, 5) // "10 sec"
        assertEquals(10, Preferences.getIntPref(-1, "pref_settings_osd_timeout"))

        assertEquals(app.getString(R.string.normal), shownValue(root, CHANNEL_LIST_STYLE_ID))
        assertEquals("10 " + app.getString(R.string.sec), shownValue(root, OSD_TIMEOUT_ID))
    }

    private fun dialog(activity: SettingsActivity) =
        activity.supportFragmentManager.findFragmentByTag("ListDialog") as ListDialog

    /** The value text the row shows after the dialog's choice redrew it. */
    private fun shownValue(list: SettingsRootFragment, id: Int): String {
        val grid = list.getVerticalGridView()
        grid.setSelectedPosition(list.getPosition(id))
        idle()
        val row = grid.findViewHolderForAdapterPosition(list.getPosition(id))!!.itemView
        return row.findViewById<TextView>(R.id.text_view_settings_item_view_value).text.toString()
    }

    companion object {
        /** SettingsRootFragment's ids of the channel-list-style and OSD-timeout rows. */
        private const val CHANNEL_LIST_STYLE_ID = 106
        private const val OSD_TIMEOUT_ID = 107
    }
}
