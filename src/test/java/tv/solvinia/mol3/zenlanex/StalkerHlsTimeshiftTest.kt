package tv.solvinia.mol3.zenlanex

import app.live2.ChannelType
import app.player.ExoPlayerController
import app.zenlanex.ZenlaNexStkHlsFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.startPortal
import tv.solvinia.mol3.vod.VodAccount
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import tv.solvinia.mol3.XtreamAccount

/**
 * Cloud timeshift of a Stalker portal's channel kept as HLS segments: the channel's archive link
 * (index-<now>-now.m3u8) makes ZenlaNexActivity open the HLS player, which asks for the playlist
 * from the programme's start and gives the player the first segment of it, with the link's token
 * (the playlist's next segments follow through the seamless data source).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StalkerHlsTimeshiftTest {

    @Test
    fun pastProgrammePlaysItsFirstSegment() {
        val portal = startPortal()
        try {
            val server = XtreamAccount.addStalker(portal)
            // Sport Arena (201) keeps a seven-day archive as HLS segments.
            val channel = server.getAllGroups(ChannelType.TV).flatMap { it.channels }.first { it.uid.channelId == 201L }

            val (start, activity) = ZenlaNexStart.pastProgramme(channel)
            val fragment = { activity.supportFragmentManager.findFragmentByTag("ZenlaNexStkHlsFragment") as ZenlaNexStkHlsFragment? }
            // The playlist is read in a coroutine that waits on the main looper's clock.
            VodAccount.idleUntil(60) { fragment()?.player != null }

            // The segment that starts at the programme's start (UTC), named by the archive.
            val segment = SimpleDateFormat("yyyy/MM/dd/HH/mm/ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(start)
            val player = (fragment()!!.player as ExoPlayerController).player
            val url = player.currentMediaItem!!.playbackProperties!!.uri.toString()
            assertTrue(url, Regex(Regex.escape("${portal.baseUrl}/storage/201/$segment-10000.ts?token=") + "[0-9A-F]{24}").matches(url))
        } finally {
            portal.stop()
        }
    }
}
