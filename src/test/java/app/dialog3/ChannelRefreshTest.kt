package app.dialog3

import android.view.KeyEvent
import android.view.View
import app.prefs.Preferences
import channel.model.StkChannel
import com.google.android.exoplayer2.Player
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R

/**
 * A Stalker channel listed with a direct play link (the portal's News One) whose link has run out when
 * it is played again: after the player's retries the live screen offers to refresh the channel list; Refresh
 * shows the loading state, fetches the list with new links, closes the dialog and plays the channel
 * on its new link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class ChannelRefreshTest {

    @Test
    fun expiredDirectLinkOffersRefreshThenPlaysNewLink() {
        val portal = XtreamAccount.startPortal()
        try {
            portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
            XtreamAccount.addStalkerAfterFirstRun(portal, "Living room")

            val live = LiveStart.startLive()
            // News One is listed with a direct link; it plays on that link.
            val stale = LiveStart.playedUrl { it.contains("stream=101") }
            XtreamAccount.idleUntil { LiveStart.idleFor(100); LiveManager.instance.player!!.zapper.livePlayer.playbackState == Player.STATE_READY }
            val channel = LiveManager.instance.liveInfo.currentChannel as StkChannel
            assertTrue(channel.isChRefreshAvailable)
            // Settings > player: retry once, one second later.
            Preferences.setIntPref(1, "pref_settings_player_retry_count")
            Preferences.setIntPref(1, "pref_settings_player_retry_interval")

            // The links the box was given run out: back on News One from the next channel, its link is refused.
            portal.expireStalkerLinks()
            LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_UP)
            LiveStart.idleFor(150)
            LiveStart.playedUrl { it.contains("stream=102") }
            LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_DOWN)
            LiveStart.idleFor(150)
            LiveStart.playedUrl { it == stale }
            val deadline = System.currentTimeMillis() + 60_000
            fun dialog() = live.supportFragmentManager.findFragmentByTag("ChannelRefreshDialog") as ChannelRefreshDialog?
            while (dialog() == null && System.currentTimeMillis() < deadline) {
                LiveStart.idleFor(500)
                Thread.sleep(50)
            }
            val refresh = dialog()!!
            assertEquals("News One", refresh.titleView.text.toString())
            assertEquals(View.VISIBLE, refresh.buttonContainer.visibility)

            refresh.okButton.performClick()
            assertEquals(live.getString(R.string.refreshing_channel_list), refresh.titleView.text.toString())
            assertEquals(View.GONE, refresh.buttonContainer.visibility)
            assertEquals(View.VISIBLE, refresh.loadingView.visibility)

            XtreamAccount.idleUntil { !refresh.isAdded }
            val fresh = LiveStart.playedUrl { it.contains("stream=101") && it != stale }
            assertNotEquals(stale, fresh)
            assertFalse(live.isFinishing)
        } finally {
            portal.stop()
        }
    }
}
