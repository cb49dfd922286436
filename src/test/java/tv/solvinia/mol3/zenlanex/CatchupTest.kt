package tv.solvinia.mol3.zenlanex

import android.os.Looper
import app.live2.ChannelType
import app.player.ExoPlayerController
import app.zenlanex.ZenlaNexXtcFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderInputBuffer
import java.time.Duration
import tv.solvinia.mytvonline.exolib.analytics.SolviniaPlayerAnalyticsListener
import tv.solvinia.mytvonline.exolib.util.NotifyConnector
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil

/**
 * Catch-up of an Xtream account's channel: a programme that has ended, opened as the EPG opens it
 * for a catch-up channel (ZenlaNexActivity), plays from the account's /timeshift/ URL.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class CatchupTest {

    @Test
    fun pastProgrammePlaysFromTimeshiftUrl() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            val server = XtreamAccount.add(portal)

            // News One (stream 101) keeps a three-day archive; its programme of two hours ago.
            val channel = server.getGroups(ChannelType.TV).flatMap { it.channels }.single { it.uid.channelId == 101L }
            val (_, activity) = ZenlaNexStart.pastProgramme(channel)
            idleUntil { (activity.supportFragmentManager.findFragmentByTag("ZenlaNexXtcFragment") as ZenlaNexXtcFragment?)?.player != null }
            val fragment = activity.supportFragmentManager.findFragmentByTag("ZenlaNexXtcFragment") as ZenlaNexXtcFragment

            // The player is given the account's timeshift URL of the programme.
            val url = fragment.vodUrl
            assertTrue(url, Regex(Regex.escape(portal.baseUrl) + "/timeshift/alice/secret/\\d+/\\d{4}-\\d{2}-\\d{2}:\\d{2}-\\d{2}/101\\.ts").matches(url))
            val played = (fragment.player as ExoPlayerController).player.currentMediaItem!!.playbackProperties!!.uri.toString()
            assertEquals(url, played)

            // A codec capacity error arms the player's recovery (seek back, then notify the session within 3 s);
            // a new playlist before then clears the session, and the pending notify must not crash the main thread.
            val exo = (fragment.player as ExoPlayerController).player
            val analytics = SolviniaPlayerAnalyticsListener.getMainInstance(null)
            analytics.setNotifyCurrentMediaItemSession(exo, NotifyConnector())
            val time = AnalyticsListener.EventTime(0, Timeline.EMPTY, 0, null, 0, Timeline.EMPTY, 0, null, 0, 0)
            analytics.onVideoCodecError(time, DecoderInputBuffer.InsufficientCapacityException(0, 1))
            analytics.onMediaItemTransition(time, null, Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        } finally {
            portal.stop()
        }
    }
}
