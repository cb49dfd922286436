package tv.solvinia.mol3.live.view

import android.view.KeyEvent
import android.view.View
import app.live.LiveHistoryDialog
import app.live3.LiveManager
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView

/**
 * On the live screen after the start: the channel list of the playing group, zapping with the
 * channel keys, the info bar, number entry (a number no channel has changes nothing), BACK to the
 * previous channel and the channel history on a long BACK.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class ZappingTest {

    @Test
    fun zapsByKeysNumbersAndHistory() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            // The inline channel list ("Normal" channel list style in the settings; OK opens the classic list otherwise).
            Preferences.setStringPref("pref_settings_channel_list_style", "Normal")
            val live = LiveStart.startLive()
            val manager = LiveManager.instance
            val base = "${portal.baseUrl}/live/alice/secret/"
            LiveStart.playedUrl { it.startsWith(base + "101.") }
            val fragment = live.supportFragmentManager.findFragmentByTag("LiveFragment") as LiveFragment
            val group = manager.liveInfo.currentGroup!!
            // The portal's stream ids.
            val ids = mapOf("News One" to "101", "News Two" to "102", "Sport Arena" to "201", "Kids Fun" to "301")

            // The info bar the start shows hides after the OSD timeout; then OK opens the channel list on the
            // playing group; BACK closes it.
            LiveStart.idleFor(10_000)
            assertFalse(fragment.infoContainer.isShown)
            LiveStart.press(live, KeyEvent.KEYCODE_DPAD_CENTER)
            assertTrue(fragment.channelListLayout.isShown)
            assertEquals(group.channels.map { it.name }, fragment.channelListLayout.getExtractedChannels().map { it.name })
            LiveStart.press(live, KeyEvent.KEYCODE_BACK)
            assertFalse(fragment.channelListLayout.isShown)

            // Channel up plays the next channel of the group and shows it in the info bar.
            val next = group.channels[1]
            LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_UP)
            LiveStart.idleFor(150)
            LiveStart.playedUrl { it.startsWith(base + ids.getValue(next.name) + ".") }
            assertEquals(next, manager.liveInfo.currentChannel)
            assertTrue(fragment.liveLayout.isShown)
            assertEquals(next.name, fragment.infoContainer.channelNameView.text.toString())
            // Channel down goes back.
            LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_DOWN)
            LiveStart.idleFor(150)
            LiveStart.playedUrl { it.startsWith(base + "101.") }

            // A number no channel has: "no channels found", and after the typing delay nothing changes.
            LiveStart.press(live, KeyEvent.KEYCODE_9)
            LiveStart.press(live, KeyEvent.KEYCODE_9)
            assertEquals(View.VISIBLE, fragment.channelListLayout.emptyView.visibility)
            LiveStart.idleFor(1600)
            assertEquals("News One", manager.liveInfo.currentChannel?.name)
            LiveStart.press(live, KeyEvent.KEYCODE_BACK)

            // The number of the second channel (numbered in its group) plays it once the typing delay is over.
            LiveStart.press(live, KeyEvent.KEYCODE_2)
            assertEquals(next.name, fragment.channelNumberInput.nameTextView.text.toString())
            LiveStart.idleFor(1600)
            assertEquals(next, manager.liveInfo.currentChannel)

            // BACK with nothing shown goes to the channel before (hiding the info bar first).
            while (fragment.liveLayout.isShown || fragment.channelListLayout.isShown) LiveStart.press(live, KeyEvent.KEYCODE_BACK)
            LiveStart.press(live, KeyEvent.KEYCODE_BACK)
            LiveStart.playedUrl { it.startsWith(base + "101.") }

            // A long BACK opens the channel history: the channels before the current one, latest first.
            while (fragment.liveLayout.isShown) LiveStart.press(live, KeyEvent.KEYCODE_BACK)
            LiveStart.press(live, KeyEvent.KEYCODE_BACK, longPress = true)
            val history = live.supportFragmentManager.findFragmentByTag("LiveHistoryDialog") as LiveHistoryDialog
            val list = history.requireView().findViewById<LiveVerticalGridView>(tv.solvinia.mol3.real3.R.id.menu_vertical_grid)
            val rows = (history.adapter.items as List<*>).map { (it as app.live3.HistoryData).channel.name }
            assertEquals(next.name, rows.first())
            // Choosing an entry plays it and closes the history.
            LiveStart.clickRow(list, 0)
            LiveStart.playedUrl { it.startsWith(base + ids.getValue(next.name) + ".") }
            assertFalse(history.isAdded)
        } finally {
            portal.stop()
        }
    }
}
