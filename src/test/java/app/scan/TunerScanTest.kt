package app.scan

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.tuner.detail.ServerDetailTunerFragment
import tv.solvinia.mol3.register.server.detail.ServerDetailLayout
import androidx.fragment.app.FragmentActivity
import app.live.group.TnServer
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.fragment_container })
        val detail = ServerDetailTunerFragment(TnServer("Tuner", 6, -1, false, 0L), object : ServerDetailLayout.FocusFallbackListener {
            override fun provideFallbackView(): View? = null
        }, false)
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, detail).commitNow()
        detail.requireView().findViewById<View>(R.id.button_scan_content_mgr_tuner_detail).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.search_failed), ShadowToast.getTextOfLatestToast())
        val dialog = activity.supportFragmentManager.findFragmentByTag("ScanResultDialog") as ScanResultDialog
        val view = dialog.requireView()
        assertEquals("0", view.findViewById<TextView>(R.id.dvb_t2_search_result_tv_channel_count).text.toString())
        assertEquals("0", view.findViewById<TextView>(R.id.dvb_t2_search_result_radio_channel_count).text.toString())
    }
}
