package tv.solvinia.mol3.vod.ui.playback

import app.live2.ChannelType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.startPortal
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mol3.XtreamAccount

/**
 * Catch-up of a Stalker portal's channel: a finished programme, played as the live EPG dialog
 * plays it (StreamActivity's catch-up launch), gets its archive link from the portal
 * (tv_archive create_link with the programme's id) and the player is given that link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StalkerCatchupTest {

    @Test
    fun finishedProgrammePlaysFromItsArchiveLink() {
        val portal = startPortal()
        try {
            val server = XtreamAccount.addStalker(portal)
            // News One (101) keeps a three-day archive; its two-hour rotation opens with a
            // 30-minute bulletin, here the one of two rotations ago. The portal's programme id is
            // the channel times 10^8 plus the start minute.
            val channel = server.getAllGroups(ChannelType.TV).flatMap { it.channels }.first { it.uid.channelId == 101L }
            val start = (System.currentTimeMillis() / 7_200_000L - 1) * 7_200_000L
            val epg = Epg(channel.uid, (101L * 100_000_000L + start / 60_000L).toString(), "Morning Bulletin",
                start, start + 30 * 60_000L, 0L, "", true)

            val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            StreamActivity.launcher.launchCatchup(caller, epg, "", channel.name, listOf(epg), false)
            val activity = Robolectric.buildActivity(StreamActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
            fun uri() = VodAccount.uriOf(VodAccount.streamScreen(activity) as? PlaybackFragment)
            VodAccount.idleUntil(describe = { uri() }) { uri() != null }

            val link = Regex(Regex.escape("${portal.baseUrl}/play/archive.php?mac=00%3A1A%3A79%3A00%3A00%3A01&play_token=") + "[0-9A-F]{24}")
            assertTrue(uri(), link.matches(uri()!!))
        } finally {
            portal.stop()
        }
    }
}
