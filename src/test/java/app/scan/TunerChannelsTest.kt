package app.scan

import android.content.ComponentName
import android.content.Intent
import android.media.tv.TvContract
import android.widget.TextView
import app.live2.ChannelType
import app.live3.LiveManager
import app.tuner.TunerBinder
import device.tv.TvProviderStandIn
import gardabex.TunerServiceStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.view.LiveStart
import tv.solvinia.mol3.real3.R
import java.nio.file.Paths

/**
 * The tuner source's Scan (UK, automatic mode) with the device's tuner service there (its stand-in
 * with two transponders on UK channels 21 and 30): the result dialog counts four TV channels and
 * one radio channel, they join the live channel list, and at the next start the live screen plays
 * the first one from the udp:// port the tuner service sends it to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class TunerChannelsTest {

    @Test
    fun scannedChannelsAreListedAndPlayFromTunerPort() {
        val app = RuntimeEnvironment.getApplication()
        // The outside hosts the app calls (picons ...) go to the portal stand-in.
        val portal = XtreamAccount.startPortal()
        portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
        System.setProperty(TunerServiceStandIn.TABLE_PROPERTY,
            Paths.get(System.getProperty("mol3.root"), "stubs/tuner/channels.json").toString())
        // The device's TV provider and tuner service, as the app finds them on a box with a tuner.
        Robolectric.setupContentProvider(TvProviderStandIn::class.java, TvContract.AUTHORITY)
        val tuner = Robolectric.buildService(TunerServiceStandIn::class.java).create().get()
        // The program's start (its services register the tuner listeners), then the bind it asked
        // for, as Android delivers it.
        Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        TunerBinder.gardaBexConnection.onServiceConnected(
            ComponentName("tv.solvinia.mytvonline.gardabex.real", TunerServiceStandIn::class.java.name), tuner.onBind(null))
        XtreamAccount.idle()
        assertNotNull("tuner service bound at the app's start", TunerBinder.gardaBex)

        // The Content Manager's tuner source detail (UK, automatic mode); its Scan button.
        LiveManager.instance.createPlayer(app)
        val activity = TunerScan.pressScan()
        XtreamAccount.idleUntil { activity.supportFragmentManager.findFragmentByTag("ScanResultDialog") != null }

        val result = (activity.supportFragmentManager.findFragmentByTag("ScanResultDialog") as ScanResultDialog).requireView()
        assertEquals("4", result.findViewById<TextView>(R.id.dvb_t2_search_result_tv_channel_count).text.toString())
        assertEquals("1", result.findViewById<TextView>(R.id.dvb_t2_search_result_radio_channel_count).text.toString())
        val tunerGroups = LiveManager.instance.channelMgr.tunerGroups
        assertEquals(listOf("Das Erste HD", "Regional News", "Sky+ & More", "Star*TV"),
            tunerGroups.getGroup(ChannelType.TV)!!.channels.map { it.name }.sorted())
        assertEquals(listOf("Bayern 3"), tunerGroups.getGroup(ChannelType.RADIO)!!.channels.map { it.name })

        // The program's next start: the live screen tunes the first channel; the player gets the tuner's UDP port.
        val live = LiveStart.startLive()
        val url = LiveStart.playedUrl { it.startsWith("udp://") }
        val playing = LiveManager.instance.liveInfo.currentChannel as TnChannel
        assertTrue(url, url.matches(Regex("udp://127\\.0\\.0\\.1:620\\d\\d")))
        assertTrue(live.toString(), playing.name in listOf("Das Erste HD", "Regional News", "Sky+ & More", "Star*TV"))
        portal.stop()
    }
}
