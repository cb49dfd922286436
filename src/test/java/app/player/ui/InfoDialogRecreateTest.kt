package app.player.ui

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.real3.R

/**
 * The player's info dialog, shown when the system recreates its activity (a configuration change): the dialog comes
 * back with the same title.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class InfoDialogRecreateTest {

    @Test
    fun infoDialogComesBackWithItsTitle() {
        // The live player the start makes (the app's onTerminate releases it).
        LiveManager.instance.createPlayer(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        InfoDialogFragment(InfoDialogFragment.InfoDialogData(null, null, R.drawable.selector_ic_vod, "Fast Road",
            "A courier races across the desert.", null, null, ImageView.ScaleType.FIT_XY))
            .show(controller.get().supportFragmentManager, "InfoDialog")
        idle()

        controller.recreate()
        idle()
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("InfoDialog") as InfoDialogFragment
        assertEquals("Fast Road", dialog.requireView().findViewById<TextView>(R.id.text_view_player_info_dialog_title).text.toString())
    }
}
