/*
 * Drives the live screen by remote keys to open a locked adult group and checks that the PIN gates
 * its channel list. The adult category is served by AdultPortal and then added as an account. Keys
 * move from the channel list to the group list and select the group, and RIGHT then shows the PIN
 * dialog instead of the channels. The same channel-list layout is read before the PIN, after a
 * wrong PIN and after the right one. The type helper enters each PIN digit as a key press on the
 * dialog.
 */
package app.live3

import android.view.KeyEvent
import app.dialog3.PinEntryDialogFragment
import app.live.list.GroupListItemGroup
import app.live2.ChannelType
import app.prefs.Preferences
import channel.group.GroupDescriptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.live.adapter.ItemAdapter
import tv.solvinia.mol3.live.view.LiveFragment
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R

/**
 * A locked group (an adult group while "Lock adult categories" is on, as on a new install) opened
 * from the live channel list asks for the lock PIN: its channels stay unlisted on a wrong PIN and
 * are listed after the right one (0000 on a new install).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LockedGroupTest {

    @Test
    fun lockedGroupAsksThePinBeforeListingItsChannels() {
        // The portal must be stopped in finally so its server does not outlive a failing
        // assertion.
        val portal = AdultPortal.start()
        try {
            val server = XtreamAccount.add(portal)
            val adult = server.getGroups(ChannelType.TV).single { it.name == AdultPortal.GROUP }
            // The lock is checked before any UI is touched, so a later failure cannot come from an
            // unlocked group.
            assertTrue((adult as GroupDescriptor).locked)
            // The key path below relies on this style's layout, with the group list reached by
            // LEFT from the channel list.
            Preferences.setStringPref("pref_settings_channel_list_style", "Normal")
            val live = LiveStart.startLive()
            // This waits until channel 101 plays from the account's live URL, so the live screen
            // and its list exist before keys are sent.
            LiveStart.playedUrl { it.contains("/live/alice/secret/101.") }
            val fragment = live.supportFragmentManager.findFragmentByTag("LiveFragment") as LiveFragment
            val list = fragment.channelListLayout
            // Ten seconds of idle time let delayed UI work settle before the first key press.
            LiveStart.idleFor(10_000)

            // OK opens the channel list, LEFT its group list; the adult group is moved to and applied (RIGHT).
            LiveStart.press(live, KeyEvent.KEYCODE_DPAD_CENTER)
            LiveStart.press(live, KeyEvent.KEYCODE_DPAD_LEFT)
            val groups = list.presenter.getGroupListView()
            assertTrue(groups.hasFocus())
            val adapter = groups.adapter as ItemAdapter
            // The safe cast skips rows that are not groups. single throws if the adult group is
            // missing or listed twice.
            val index = (0 until adapter.itemCount).single { (adapter.itemAt(it) as? GroupListItemGroup)?.group == adult }
            // Setting the selection only moves it. The RIGHT press that follows applies it, and
            // for a locked group that opens the PIN dialog.
            groups.setSelectedPosition(index)
            idle()
            LiveStart.press(live, KeyEvent.KEYCODE_DPAD_RIGHT)

            // The cast throws if RIGHT did not show the dialog.
            val dialog = live.supportFragmentManager.findFragmentByTag("PinDialogFragment") as PinEntryDialogFragment
            assertEquals(emptyList<String>(), list.getExtractedChannels().map { it.name })
            type(dialog, "1234")
            // A wrong PIN shows the mismatch toast and leaves the dialog open, so the right PIN
            // can be typed into the same dialog.
            assertEquals(live.getString(R.string.pin_code_mismatch), ShadowToast.getTextOfLatestToast())
            assertNotNull(live.supportFragmentManager.findFragmentByTag("PinDialogFragment"))
            assertEquals(emptyList<String>(), list.getExtractedChannels().map { it.name })
            type(dialog, "0000")
            // The right PIN closes the dialog and lists the group's one channel.
            assertNull(live.supportFragmentManager.findFragmentByTag("PinDialogFragment"))
            assertEquals(listOf(AdultPortal.CHANNEL), list.getExtractedChannels().map { it.name })
        } finally {
            portal.stop()
        }
    }

    /**
     * Each character is turned into a key code by its offset from '0', so '7' becomes KEYCODE_0 +
     * 7, which is KEYCODE_7. A down and up pair is sent per digit, and the idle after each lets
     * the dialog handle it before the next.
     */
    private fun type(dialog: PinEntryDialogFragment, digits: String) {
        for (d in digits) {
            val code = KeyEvent.KEYCODE_0 + (d - '0')
            dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            idle()
        }
    }
}
