package tv.solvinia.mol3.live.view

import android.view.KeyEvent
import app.epg.WrapperEpg
import app.live3.LiveManager
import app.prefs.Preferences
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.offMain
import tv.solvinia.mol3.live.adapter.LiveChannelListItemView

/**
 * The inline channel list ("Normal" channel list style): OK on the live screen opens it, and a TV
 * channel's row shows its programme on air under the channel name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class NormalListGuideTest {

    @Test
    fun tvRowShowsItsProgramme() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            Preferences.setStringPref("pref_settings_channel_list_style", "Normal")
            val live = LiveStart.startLive()
            LiveStart.playedUrl { it.startsWith("${portal.baseUrl}/live/alice/secret/101.") }
            val newsOne = LiveManager.instance.liveInfo.currentGroup!!.channels.single { it.name == "News One" }
            assertTrue(newsOne.isTv)
            // The guide fills in asynchronously, so the query repeats until it returns entries;
            // the next line reads with the same flags so it sees the same list.
            XtreamAccount.idleUntil { offMain { WrapperEpg.getEpgsByUid(newsOne.uid, true, true) }.isNotEmpty() }
            // single needs exactly one entry on air at this moment; none, or two overlapping ones,
            // fail the test here.
            val onAir = offMain { WrapperEpg.getEpgsByUid(newsOne.uid, true, true) }.single { it.isOnAir(System.currentTimeMillis()) }.name

            LiveStart.idleFor(10_000)
            LiveStart.press(live, KeyEvent.KEYCODE_DPAD_CENTER)
            val fragment = live.supportFragmentManager.findFragmentByTag("LiveFragment") as LiveFragment
            val grid = fragment.channelListLayout.channelGridView
            // Row 0 may not be bound yet, so its view holder can be null; the safe calls then
            // yield the text "null", which only keeps the poll going.
            XtreamAccount.idleUntil {
                (grid.findViewHolderForAdapterPosition(0)?.itemView as? LiveChannelListItemView)?.epgNameView?.text.toString() == onAir
            }
        } finally {
            portal.stop()
        }
    }
}
