/*
 * Runs a tuner scan end to end under Robolectric and checks the channel logos it leaves behind.
 * The portal's settings become system properties, the tuner service reads its channel table from
 * the JSON under mol3.root, and its binder is handed to TunerBinder's connection. Once the scan
 * result dialog appears, each TV channel's logo URI is looked up by name and checked against the
 * unpacked picon directory. The portal is stopped in finally even when an assertion fails.
 */
package app.tuner

import android.content.ComponentName
import android.media.tv.TvContract
import android.net.Uri
import app.live2.ChannelType
import app.live3.LiveManager
import app.scan.ScanResultDialog
import device.tv.TvProviderStandIn
import gardabex.TunerServiceStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.live.view.LiveStart
import java.io.File
import java.nio.file.Paths
import app.scan.TunerScan

/**
 * Picons: after a tuner scan the picon server's picon.zip (the portal stand-in's, set by
 * mol3.picon.url) is downloaded and unpacked, and each scanned channel with a picon of its name
 * shows that logo; a channel without one has none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class PiconsTest {

    @Test
    fun scannedChannelsGetServerPicons() {
        val portal = XtreamAccount.startPortal()
        try {
            // The portal settings, the picon URL among them, must be system properties before the
            // app reads them.
            portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
        val app = RuntimeEnvironment.getApplication()
            // Set before the service is built, so it loads this channel table.
            System.setProperty(TunerServiceStandIn.TABLE_PROPERTY,
                Paths.get(System.getProperty("mol3.root"), "stubs/tuner/channels.json").toString())
            // Registers a provider under TvContract.AUTHORITY so the scan's writes to the TV
            // provider have somewhere to go.
            Robolectric.setupContentProvider(TvProviderStandIn::class.java, TvContract.AUTHORITY)
            val tuner = Robolectric.buildService(TunerServiceStandIn::class.java).create().get()
            // The bind the app asked for at its start, as Android delivers it.
            TunerBinder.gardaBexConnection.onServiceConnected(
                ComponentName("tv.solvinia.mytvonline.gardabex.real", TunerServiceStandIn::class.java.name), tuner.onBind(null))
            XtreamAccount.idle()

            LiveManager.instance.createPlayer(app)
            val activity = TunerScan.pressScan()
            // The dialog tagged "ScanResultDialog" appearing marks the end of the scan for this
            // test.
            XtreamAccount.idleUntil { activity.supportFragmentManager.findFragmentByTag("ScanResultDialog") is ScanResultDialog }

            val channels = LiveManager.instance.channelMgr.tunerGroups.getGroup(ChannelType.TV)!!.channels
            // single() fails if no channel, or more than one, has the name.
            fun logo(name: String) = LiveManager.getChannelLogoUri(channels.single { it.name == name })
            val erste = logo("Das Erste HD")
            assertEquals("file://" + File(sports.match.SportsMatchBase.getPiconPath(),
                "logos/1_0_19_283D_3FB_1_C00000_0_0_0.png").path, erste)
            // The unpacked logo is the picon's PNG.
            val png = File(Uri.parse(erste).path!!).readBytes()
            // A PNG file's signature has one leading byte, then the letters PNG at bytes 1 to 3.
            assertEquals("PNG", String(png, 1, 3))
            // Names containing +, & and * still resolve to a logo file.
            assertTrue(logo("Sky+ & More")!!.endsWith("/logos/1_0_1_7D_4_85_C00000_0_0_0.png"))
            assertTrue(logo("Star*TV")!!.endsWith("/logos/1_0_1_1A4_3_1_C00000_0_0_0.png"))
            // A channel with no picon gets a null logo URI, not a default one.
            assertNull(logo("Regional News"))
        } finally {
            portal.stop()
        }
    }
}
