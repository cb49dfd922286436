package app.scan

import android.content.ComponentName
import android.content.Intent
import android.media.tv.TvContract
import android.view.KeyEvent
import app.live3.LiveManager
import app.tuner.TunerBinder
import device.tv.TvProviderStandIn
import gardabex.TunerServiceStandIn
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.view.LiveStart
import java.nio.file.Paths

/**
 * Zapping among scanned tuner channels (the tuner stand-in's transponders on UK channels 21 and
 * 30): channel up from the playing channel plays the next one of its group from the tuner's new
 * udp:// port, on the same transponder (the tuner already locked there) and on the other one (the
 * tuner tuned again).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class TunerZapTest {

    @Test
    fun channelUpPlaysNextTunerChannel() {
        val portal = XtreamAccount.startPortal()
        try {
            portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
            System.setProperty(TunerServiceStandIn.TABLE_PROPERTY,
                Paths.get(System.getProperty("mol3.root"), "stubs/tuner/channels.json").toString())
            Robolectric.setupContentProvider(TvProviderStandIn::class.java, TvContract.AUTHORITY)
            val tuner = Robolectric.buildService(TunerServiceStandIn::class.java).create().get()
            Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
            TunerBinder.gardaBexConnection.onServiceConnected(
                ComponentName("tv.solvinia.mytvonline.gardabex.real", TunerServiceStandIn::class.java.name), tuner.onBind(null))
            XtreamAccount.idle()
            LiveManager.instance.createPlayer(RuntimeEnvironment.getApplication())
            val scan = TunerScan.pressScan()
            XtreamAccount.idleUntil { scan.supportFragmentManager.findFragmentByTag("ScanResultDialog") != null }

            // The start plays the first channel (Das Erste HD, 474 MHz); channel up plays the next one from a
            // new port: Sky+ & More on the same transponder (the tuner already locked there), then Star*TV
            // on 546 MHz (the tuner tuned again).
            val live = LiveStart.startLive()
            val info = LiveManager.instance.liveInfo
            assertEquals("udp://127.0.0.1:62000", LiveStart.playedUrl { it.startsWith("udp://") })
            assertEquals("Das Erste HD", info.currentChannel?.name)
            for ((name, port) in listOf("Sky+ & More" to 62001, "Star*TV" to 62002)) {
                LiveStart.press(live, KeyEvent.KEYCODE_CHANNEL_UP)
                LiveStart.idleFor(150)
                LiveStart.playedUrl { it == "udp://127.0.0.1:$port" }
                assertEquals(name, info.currentChannel?.name)
            }
        } finally {
            portal.stop()
        }
    }
}
