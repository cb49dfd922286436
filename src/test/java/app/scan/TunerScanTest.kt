package app.scan

import android.os.Looper
import android.widget.TextView
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.real3.R

/**
 * The tuner scan as the tuner source's Scan button starts it (UK, automatic mode): with no vendor
 * tuner service to bind, the scan fails at once, "search failed" is shown and the result dialog
 * counts no TV and no radio channels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class TunerScanTest {

    @Test
    fun scanWithoutTunerServiceFailsWithZeroCounts() {
        val app = RuntimeEnvironment.getApplication()
        MyTvOnlineApp.initialized = true
        LiveManager.instance.createPlayer(app)

        // The Content Manager's tuner source detail (country UK, automatic mode); its Scan button.
        val activity = TunerScan.pressScan()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.search_failed), ShadowToast.getTextOfLatestToast())
        val dialog = activity.supportFragmentManager.findFragmentByTag("ScanResultDialog") as ScanResultDialog
        val view = dialog.requireView()
        assertEquals("0", view.findViewById<TextView>(R.id.dvb_t2_search_result_tv_channel_count).text.toString())
        assertEquals("0", view.findViewById<TextView>(R.id.dvb_t2_search_result_radio_channel_count).text.toString())
    }
}
