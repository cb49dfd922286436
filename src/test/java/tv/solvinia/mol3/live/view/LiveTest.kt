package tv.solvinia.mol3.live.view

import android.view.KeyEvent
import android.view.View
import app.live.list.GroupListItemGroup
import app.live3.LiveManager
import app.prefs.Preferences
import com.google.android.exoplayer2.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.adapter.ItemAdapter

/**
 * The live screen as the program's start opens it after the first run, with the live player's picture; each channel
 * of the account plays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class, LiveStart.RealTimeAudioTrack::class],
    qualifiers = "w960dp-h540dp-land-television")
class LiveTest {

    @Test
    fun startOpensLiveAndPlaysFirstChannel() {
        val portal = XtreamAccount.startPortal()
        try {
            XtreamAccount.add(portal)
            // The inline channel list ("Normal" channel list style in the settings), to change groups; Kids Fun's
            // MPEG audio tracks are played (the device decodes them).
            Preferences.setStringPref("pref_settings_channel_list_style", "Normal")
            LiveStart.addMp2Decoder()
            val live = LiveStart.startLive()
            val manager = LiveManager.instance
            XtreamAccount.idleUntil { manager.player?.lastUrl != null }
            assertTrue(live.supportFragmentManager.findFragmentByTag("LiveFragment") is LiveFragmentTv)
            // No last channel yet: the first channel of the first group, News One (stream 101).
            assertEquals("News One", manager.liveInfo.currentChannel?.name)
            assertEquals("${portal.baseUrl}/live/alice/secret/101.ts", manager.player!!.lastUrl)
            // The live picture shows the live player.
            assertSame(manager.player!!.zapper.livePlayer, live.getLiveTvView().exoPlayerView.player)
            // Each channel of the account plays: the player gets ready, and the live picture shows no error. The next
            // channel of a group by channel up; another group from the channel list (OK, LEFT to the groups, the
            // group, RIGHT, OK on its first channel).
            val list = (live.supportFragmentManager.findFragmentByTag("LiveFragment") as LiveFragment).channelListLayout
            for (group in manager.getAllTvGroups()) for (channel in group.channels) {
                if (group != manager.liveInfo.currentGroup) {
                    LiveStart.press(live, KeyEvent.KEYCODE_DPAD_CENTER)
                    LiveStart.press(live, KeyEvent.KEYCODE_DPAD_LEFT)
                    val groups = list.presenter.getGroupListView()
                    groups.setSelectedPosition((0 until groups.adapter!!.itemCount).single { ((groups.adapter as ItemAdapter).itemAt(it) as? GroupListItemGroup)?.group == group })
                    XtreamAccount.idle()
                    LiveStart.press(live, KeyEvent.KEYCODE_DPAD_RIGHT)
                    LiveStart.press(live, KeyEvent.KEYCODE_DPAD_CENTER)
                    LiveStart.idleFor(1600)
                } else if (channel != manager.liveInfo.currentChannel) {
                    LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_UP)
                    LiveStart.idleFor(150)
                }
                XtreamAccount.idleUntil { LiveStart.idleFor(100); manager.player!!.zapper.livePlayer.playbackState == Player.STATE_READY }
                repeat(30) { LiveStart.idleFor(100); Thread.sleep(100) } // 3 s, as fast as the stream comes
                assertEquals(channel, manager.liveInfo.currentChannel)
                assertEquals(Player.STATE_READY, manager.player!!.zapper.livePlayer.playbackState)
                assertEquals(View.GONE, live.getLiveTvView().errorView.visibility)
            }
        } finally {
            portal.stop()
        }
    }
}
