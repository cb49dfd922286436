package alarm

import android.view.KeyEvent
import app.player.ExoPlayerController
import com.google.android.exoplayer2.Player
import app.zenlanex.ZenlaNexXtcFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.live.view.LiveStart.press
import tv.solvinia.mol3.zenlanex.ZenlaNexActivity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Catch-up from the guide for an Xtream account: on the live screen the guide key, left to a
 * programme that has ended; OK on it does nothing on News Two (no archive), and on News One (an
 * archive) opens the catch-up screen, whose player gets the programme's /timeshift/ URL and plays it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-xhdpi")
class EpgGridCatchupTest {

    @Test
    fun endedProgrammeOfArchiveChannelPlaysFromTimeshift() {
        val portal = XtreamAccount.startPortal()
        try {
            val (live, guide) = LiveStart.openGuide(portal)
            fun ended(channel: String) = guide.selectionInfo().let {
                it.channel?.name == channel && it.epg.let { epg -> epg != null && epg.baseEndTime <= System.currentTimeMillis() }
            }
            // The channel's row by its number, then left until its programme has ended (the channels' schedules differ).
            fun toEnded(number: Int, channel: String) {
                press(live, KeyEvent.KEYCODE_0 + number)
                LiveStart.idleFor(2_000)
                idleUntil { guide.selectionInfo().channel?.name == channel && guide.selectionInfo().epg != null }
                var presses = 0
                while (!ended(channel) && presses++ < 10) {
                    press(live, KeyEvent.KEYCODE_DPAD_LEFT)
                    idleUntil { guide.selectionInfo().epg != null }
                }
            }
            idleUntil { guide.selectionInfo().epg?.isOnAir(System.currentTimeMillis()) == true }

            // News Two (channel 2) keeps no archive: OK on its programme that has ended starts nothing.
            toEnded(2, "News Two")
            assertTrue(ended("News Two"))
            press(live, KeyEvent.KEYCODE_DPAD_CENTER)
            assertNull(shadowOf(live).nextStartedActivity)

            // News One (channel 1) keeps one: OK opens the catch-up screen on that programme.
            toEnded(1, "News One")
            assertTrue(ended("News One"))
            val epg = guide.selectionInfo().epg!!
            press(live, KeyEvent.KEYCODE_DPAD_CENTER)
            val started = shadowOf(live).nextStartedActivity
            assertEquals(ZenlaNexActivity::class.java.name, started?.component?.className)
            val activity = Robolectric.buildActivity(ZenlaNexActivity::class.java, started).setup().get()
            fun fragment() = activity.supportFragmentManager.findFragmentByTag("ZenlaNexXtcFragment") as ZenlaNexXtcFragment?
            idleUntil { fragment()?.player != null }

            val start = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(epg.baseStartTime)
            val url = fragment()!!.vodUrl
            assertTrue(url, Regex(Regex.escape("${portal.baseUrl}/timeshift/alice/secret/") + "\\d+/$start/101\\.ts").matches(url))
            assertEquals(url, (fragment()!!.player as ExoPlayerController).player.currentMediaItem!!.playbackProperties!!.uri.toString())
            // It plays: the player gets ready.
            idleUntil { LiveStart.idleFor(100); (fragment()!!.player as ExoPlayerController).player.playbackState == Player.STATE_READY }
        } finally {
            portal.stop()
        }
    }
}
