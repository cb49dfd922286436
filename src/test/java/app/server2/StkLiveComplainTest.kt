package app.server2

import app.live.list.OptionListAdapter
import app.live3.LiveManager
import channel.model.StkChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R

/**
 * A Stalker portal's channel on the live screen: options (red key) > complain > "no EPG" reports
 * the fault of that channel to the portal (itv/set_claim).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class StkLiveComplainTest {

    @Test
    fun complaintReachesPortal() {
        val portal = XtreamAccount.startPortal()
        try {
            // The portal added in the content manager with this box's MAC, as a user adds it.
            XtreamAccount.addStalkerAfterFirstRun(portal, "Living room")

            val live = LiveStart.startLive()
            LiveStart.playedUrl { true }
            val channel = LiveManager.instance.liveInfo.currentChannel as StkChannel

            val (_, options) = LiveStart.openOption(live, 6)
            val reasons = (options.adapter as OptionListAdapter).options
            assertEquals(listOf(R.string.on_sound, R.string.on_video, R.string.no_epg, R.string.wrong_epg).map { live.getString(it) },
                reasons.map { it.text })
            LiveStart.clickRow(options, reasons.indexOfFirst { it.text == live.getString(R.string.no_epg) })

            XtreamAccount.idleUntil { portal.stalkerClaims().isNotEmpty() }
            assertEquals(listOf("00:1A:79:00:00:01 itv ${channel.uid.channelId} 2"), portal.stalkerClaims())
        } finally {
            portal.stop()
        }
    }
}
