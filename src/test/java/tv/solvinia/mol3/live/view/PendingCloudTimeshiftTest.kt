package tv.solvinia.mol3.live.view

import app.live2.ChannelType
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.zenlanex.ZenlaNexActivity

/**
 * A cloud time shift asked for a Stalker channel that is being tuned (the live screen keeps it
 * pending and changes channel): once that channel's stream starts playing, the live playback stops
 * and the cloud time shift screen opens for the channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class PendingCloudTimeshiftTest {

    @Test
    fun pendingChannelOpensCloudTimeshiftOncePlaying() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            XtreamAccount.addStalkerAfterFirstRun(portal, "Living room")

            val live = LiveStart.startLive()
            LiveStart.playedUrl { it.contains("stream=101") }
            val fragment = live.supportFragmentManager.findFragmentByTag("LiveFragment") as LiveFragmentTv
            val server = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Living room" }
            val group = server.getAllGroups(ChannelType.TV).first { g -> g.channels.any { it.uid.channelId == 301L } }
            val kids = group.channels.first { it.uid.channelId == 301L }
            while (shadowOf(app).nextStartedActivity != null) { }

            fragment.zenlaNexState.channel = kids
            fragment.changeChannel(kids, group, true)
            LiveStart.playedUrl { it.contains("stream=301") }
            // The live player reports the stream playing (Robolectric has no decoder to report it).
            LiveManager.instance.player!!.zapper.playerListener.onIsPlayingChanged(true)
            XtreamAccount.idle()
            val started = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == ZenlaNexActivity::class.java.name }

            assertEquals(301L, started!!.getLongExtra("param_stream_id", 0L))
            assertNull(fragment.zenlaNexState.channel)
        } finally {
            portal.stop()
        }
    }
}
