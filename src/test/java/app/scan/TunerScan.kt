package app.scan

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.live.group.TnServer
import app.tuner.detail.ServerDetailTunerFragment
import org.robolectric.Robolectric
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.detail.ServerDetailLayout

/** The content manager's tuner source detail, as the tests of a channel scan open it. */
object TunerScan {

    /** The tuner source detail (country UK, automatic mode) shown in an activity, its Scan button pressed: the activity. */
    fun pressScan(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.fragment_container })
        val detail = ServerDetailTunerFragment(TnServer("Tuner", 6, -1, false, 0L), object : ServerDetailLayout.FocusFallbackListener {
            override fun provideFallbackView(): View? = null
        }, false)
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, detail).commitNow()
        detail.requireView().findViewById<View>(R.id.button_scan_content_mgr_tuner_detail).performClick()
        return activity
    }
}
