package tv.solvinia.mol3.zenlanex

import app.live2.ChannelType
import app.player.ExoPlayerController
import app.zenlanex.ZenlaNexStkDateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.startPortal
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import tv.solvinia.mol3.XtreamAccount

/**
 * Cloud timeshift of a Stalker portal's channel: a programme of two hours ago, opened as the EPG
 * opens it (ZenlaNexActivity), gets the channel's archive link (tv_archive get_link_for_channel,
 * whose hourly file redirects to an HLS playlist); the player is given the archive file of the
 * programme's hour, from the programme's start within that hour.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StalkerCloudTimeshiftTest {

    @Test
    fun pastProgrammePlaysFromItsArchiveHour() {
        val portal = startPortal()
        try {
            val server = XtreamAccount.addStalker(portal)
            // News One (101) keeps a three-day archive.
            val channel = server.getAllGroups(ChannelType.TV).flatMap { it.channels }.first { it.uid.channelId == 101L }

            val (start, activity) = ZenlaNexStart.pastProgramme(channel)
            val fragment = { activity.supportFragmentManager.findFragmentByTag("ZenlaNexStkDateFragment") as ZenlaNexStkDateFragment? }
            idleUntil { fragment()?.player != null }

            // The storage file of the programme's hour (UTC, the portal's time), with the link's token.
            val hour = SimpleDateFormat("yyyyMMdd-HH", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(start)
            val url = fragment()!!.vodUrl
            assertTrue(url, Regex(Regex.escape("${portal.baseUrl}/storage/101/$hour.mpg?token=") + "[0-9A-F]{24}").matches(url))
            val player = (fragment()!!.player as ExoPlayerController).player
            assertEquals(url, player.currentMediaItem!!.playbackProperties!!.uri.toString())
            assertEquals(start % 3_600_000L, player.currentPosition)
        } finally {
            portal.stop()
        }
    }
}
