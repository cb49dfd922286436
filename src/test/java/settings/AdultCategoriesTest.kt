/*
 * Turns off the adult-group lock in the settings screens, then starts the live player and opens
 * the adult group in the channel list, checking that no PIN dialog appears. Config runs the test
 * in a landscape television configuration. Settings rows are reached by selecting a grid position
 * and then clicking its view holder. PIN digits are sent to the dialog's window as key events. The
 * settings activity goes through pause, stop and destroy before the live screen starts.
 */
package settings

import android.content.Intent
import android.view.KeyEvent
import androidx.leanback.widget.VerticalGridView
import app.dialog3.PinEntryDialogFragment
import app.live.list.GroupListItemGroup
import app.live2.ChannelType
import app.live3.AdultPortal
import app.prefs.Preferences
import app.prefs2.PrefBackup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.live.adapter.ItemAdapter
import tv.solvinia.mol3.live.view.LiveFragment
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsActivity

/**
 * Parental options > "Lock adult categories" turned off with the lock PIN (on by default): the
 * live channel list then lists an adult group's channels without asking for the PIN.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class AdultCategoriesTest {

    @Test
    fun adultCategoriesUnlockedAreListedWithoutPin() {
        val portal = AdultPortal.start()
        try {
            val server = XtreamAccount.add(portal)
            val app = RuntimeEnvironment.getApplication()
            val intent = Intent(app, SettingsActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
            val activity = settings.get()
            idle()
            clickRow(activity, 2) // Parental options
            val parental = activity.supportFragmentManager.findFragmentById(R.id.setting_list_container) as ParentalOptionsFragment
            // The lock starts on, so the later assertFalse shows the toggle turned it off rather
            // than a default.
            assertTrue(PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked())
            // The row is found from its id through getPosition rather than from a fixed index.
            val row = parental.getPosition(3000)
            clickRow(activity, row)
            // The dialog opened by the row click is found by tag and receives the four digits.
            type(activity.supportFragmentManager.findFragmentByTag("PinDialogFragment") as PinEntryDialogFragment, "0000")
            // The dialog is gone once the PIN has been accepted.
            assertNull(activity.supportFragmentManager.findFragmentByTag("PinDialogFragment"))
            assertFalse(PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked())
            settings.pause().stop().destroy()

            // The live channel list: the adult group, applied, lists its channel with no PIN asked.
            val adult = server.getGroups(ChannelType.TV).single { it.name == AdultPortal.GROUP }
            // The list style pref is set before live starts, so the channel list is built in that
            // style.
            Preferences.setStringPref("pref_settings_channel_list_style", "Normal")
            val live = LiveStart.startLive()
            // Waits until playback starts on the URL of stream 101.
            LiveStart.playedUrl { it.contains("/live/alice/secret/101.") }
            val list = (live.supportFragmentManager.findFragmentByTag("LiveFragment") as LiveFragment).channelListLayout
            LiveStart.idleFor(10_000)
            // Key presses are sent as a remote sends them, and the group list is read only
            // afterwards.
            LiveStart.press(live, KeyEvent.KEYCODE_DPAD_CENTER)
            LiveStart.press(live, KeyEvent.KEYCODE_DPAD_LEFT)
            val groups = list.presenter.getGroupListView()
            val adapter = groups.adapter as ItemAdapter
            // Selects the adapter position holding the adult group; single fails unless exactly
            // one item is that group.
            groups.setSelectedPosition((0 until adapter.itemCount).single { (adapter.itemAt(it) as? GroupListItemGroup)?.group == adult })
            idle()
            // Moving right into the group's channels is where a PIN would be asked, so the
            // dialog's absence is checked right after.
            LiveStart.press(live, KeyEvent.KEYCODE_DPAD_RIGHT)
            assertNull(live.supportFragmentManager.findFragmentByTag("PinDialogFragment"))
            assertEquals(listOf(AdultPortal.CHANNEL), list.getExtractedChannels().map { it.name })
        } finally {
            portal.stop()
        }
    }

    private fun type(dialog: PinEntryDialogFragment, digits: String) {
        for (d in digits) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so the digit '7' gives KEYCODE_0 + 7.
            val code = KeyEvent.KEYCODE_0 + (d - '0')
            // A down and an up event are sent for each digit, so the dialog sees a full key press.
            dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            idle()
        }
    }

    private fun clickRow(activity: SettingsActivity, position: Int) {
        val list = activity.supportFragmentManager.findFragmentById(R.id.setting_list_container) as BaseSettingsFragment
        val grid: VerticalGridView = list.getVerticalGridView()
        // Selecting first lets the grid lay out and bind the row; idle() runs that, so the view
        // holder below exists, and the !! fails otherwise.
        grid.setSelectedPosition(position)
        idle()
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }
}
