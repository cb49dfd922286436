package tv.solvinia.mol3.live.view

import android.view.KeyEvent
import app.live2.PlaybackListener
import app.live3.LiveManager
import app.prefs.Preferences
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R

/**
 * A stream whose server can't be reached: the player's source error reaches the live manager, which
 * retries as the retry settings say (count 1, 1 s apart) and then gives up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LiveStreamErrorTest {

    class Failure(val channel: Channel?, val error: Exception, val maxRetry: Int, val attempt: Int, val interval: Int, val failed: Boolean)

    @Test
    fun unreachableStreamRetriesThenFails() {
        val portal = XtreamAccount.startPortal()
        val base = "${portal.baseUrl}/live/alice/secret/"
        val live: LiveActivity
        try {
            XtreamAccount.add(portal)
            live = LiveStart.startLive()
            LiveStart.playedUrl { it == base + "101.ts" }
        } finally {
            portal.stop()
        }
        // Settings > player: retry once, one second later.
        Preferences.setIntPref(1, "pref_settings_player_retry_count")
        Preferences.setIntPref(1, "pref_settings_player_retry_interval")
        val failures = CopyOnWriteArrayList<Failure>()
        LiveManager.instance.errorListeners.add(object : PlaybackListener {
            override fun onPlaybackError(channel: Channel?, ex: Exception, max: Int, attempt: Int, interval: Int, failed: Boolean) {
                if (channel?.name == "News Two") failures.add(Failure(channel, ex, max, attempt, interval, failed))
            }
        })

        // With the portal gone, the next channel's stream is refused.
        LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_UP)
        LiveStart.idleFor(150)
        assertEquals(base + "102.ts", LiveStart.playedUrl { it.endsWith("/102.ts") })
        val deadline = System.currentTimeMillis() + 60_000
        while (failures.none { it.failed } && System.currentTimeMillis() < deadline) {
            LiveStart.idleFor(500)
            Thread.sleep(50)
        }

        val first = failures.first()
        assertEquals(1, first.maxRetry)
        assertEquals(1, first.attempt)
        assertEquals(1, first.interval)
        assertFalse(first.failed)
        assertTrue(first.error is PlaybackException)
        assertTrue(first.error.cause is HttpDataSource.HttpDataSourceException)
        // The retry a second later fails again; with the count reached there is no further retry.
        val last = failures.last()
        assertEquals(2, failures.size)
        assertEquals(2, last.attempt)
        assertTrue(last.failed)
        assertEquals(null, LiveManager.instance.player?.player)
        // The live view's error texts for it: a network error, check the internet.
        val tvView = live.getLiveTvView()
        assertEquals(live.getString(R.string.network_error_occurred), tvView.getErrorTitle(last.error))
        assertEquals(live.getString(R.string.please_check_internet, 0), tvView.getErrorMessage(last.error))
        // A player error with no cause is named by its own class.
        val bare = PlaybackException("bare", null, PlaybackException.ERROR_CODE_UNSPECIFIED)
        assertEquals(live.getString(R.string.an_error_occurred, "PlaybackException"), tvView.getErrorTitle(bare))
    }
}
