package tv.solvinia.mol3.live.view

import android.view.KeyEvent
import android.view.View
import app.epg.WrapperEpg
import app.live3.LiveManager
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.offMain

/**
 * The channel list in the "Classic" style (the settings' default): OK on the live screen opens it
 * on the playing group, and the focused channel's programme on air shows under the list with its
 * times; moving the focus down to the next channel shows that channel's programme.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class ClassicListEpgTest {

    @Test
    fun focusedChannelShowsItsProgramme() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            Preferences.setStringPref("pref_settings_channel_list_style", "Classic")
            val live = LiveStart.startLive()
            LiveStart.playedUrl { it.startsWith("${portal.baseUrl}/live/alice/secret/101.") }
            val group = LiveManager.instance.liveInfo.currentGroup!!
            val newsOne = group.channels.single { it.name == "News One" }
            val newsTwo = group.channels.single { it.name == "News Two" }
            XtreamAccount.idleUntil { offMain { WrapperEpg.getEpgsByUid(newsTwo.uid, true, true) }.isNotEmpty() }

            LiveStart.idleFor(10_000)
            LiveStart.press(live, KeyEvent.KEYCODE_DPAD_CENTER)
            val list = live.supportFragmentManager.fragments.filterIsInstance<LiveClassicListFragment>().single()

            // The playing channel has the focus: News One repeats Morning Bulletin 30 min, World Report 60 min,
            // Business Today 30 min from 1970.
            val newsOneNow = onAir(listOf("Morning Bulletin" to 30, "World Report" to 60, "Business Today" to 30))
            XtreamAccount.idleUntil { list.epgNameView.text.toString() == newsOneNow }
            assertTrue(Regex("\\S+ - \\S+").containsMatchIn(list.epgTimeView.text))

            // Down: the list leaves the key unhandled and the focus moves to the row below, as the view root
            // moves it. News Two (Local News 45 min, Debate Hour 75 min).
            val grid = list.channelGrid.gridView
            live.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
            assertTrue(grid.findFocus()!!.focusSearch(View.FOCUS_DOWN)!!.requestFocus())
            XtreamAccount.idle()
            assertEquals(1, grid.selectedPosition)
            val newsTwoNow = onAir(listOf("Local News" to 45, "Debate Hour" to 75))
            XtreamAccount.idleUntil { list.epgNameView.text.toString() == newsTwoNow }
            assertEquals(newsOne, LiveManager.instance.liveInfo.currentChannel)
        } finally {
            portal.stop()
        }
    }

    /** The title on air now of a schedule that repeats from 1970. */
    private fun onAir(schedule: List<Pair<String, Int>>): String {
        val cycle = schedule.sumOf { it.second } * 60_000L
        var t = System.currentTimeMillis() % cycle
        for ((title, minutes) in schedule) {
            if (t < minutes * 60_000L) return title
            t -= minutes * 60_000L
        }
        error("no slot")
    }
}
