package tv.solvinia.mol3.live.view

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.KeyEvent
import app.live3.LiveManager
import app.prefs.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.portal.PortalServer
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import java.nio.file.Paths

/**
 * The live screen's network check (mol3.netcheck.url, the portal stand-in's /ncsi.txt) on a wired box: while
 * the portal is gone the check finds no internet and nothing replays; once it answers again, the channel that
 * failed meanwhile plays again by itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class NetworkReturnTest {

    @Test
    fun lostChannelPlaysAgainWhenInternetReturns() {
        val portal = XtreamAccount.startPortal()
        val port = portal.port
        val base = "${portal.baseUrl}/live/alice/secret/"
        var back: PortalServer? = null
        try {
            XtreamAccount.add(portal)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.getSystemService(ConnectivityManager::class.java)).addNetwork(ShadowNetwork.newInstance(7),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED))
            // Settings > player: no retries, so a stream that fails stays stopped.
            Preferences.setIntPref(0, "pref_settings_player_retry_count")
            val live = LiveStart.startLive()
            LiveStart.playedUrl { it == base + "101.ts" }
            val network = LiveActivity.networkManager!!.stateHandler

            // The internet goes: the next channel fails, and the check (run each minute) finds no internet.
            portal.stop()
            LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_UP)
            LiveStart.idleFor(150)
            LiveStart.playedUrl { it == base + "102.ts" }
            // The player's own load retries run on the clock.
            idleUntil { LiveStart.idleFor(500); LiveManager.instance.player?.player == null }
            idleUntil { LiveStart.idleFor(1_000); network.internetState == UNREACHABLE }
            LiveStart.idleFor(1_000)
            assertNull(LiveManager.instance.player?.player)

            // It comes back: the next check finds it and the failed channel is played again.
            back = PortalServer(port, Paths.get(System.getProperty("mol3.root"), "stubs/portal/data/portal.json")).also { it.start() }
            idleUntil { LiveStart.idleFor(1_000); LiveManager.instance.player?.player != null }
            assertEquals(CONNECTED, network.internetState)
            assertEquals(base + "102.ts", LiveManager.instance.player!!.lastUrl)
            assertEquals("News Two", LiveManager.instance.liveInfo.currentChannel?.name)
        } finally {
            portal.stop()
            back?.stop()
        }
    }

    private companion object {
        const val CONNECTED = 2
        const val UNREACHABLE = 3
    }
}
