/*
 * Marks first run as done, builds two tuner channels and shows EpgSingleDialog for the second one
 * in a bare FragmentActivity. It then recreates the activity and reads the title from the dialog
 * restored under the same tag.
 */
package app.live

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.real3.R

/** A channel's EPG dialog, shown when the system recreates its activity (a configuration change): it comes back for the same channel. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class EpgSingleRecreateTest {

    @Test
    fun epgDialogComesBackForItsChannel() {
        FirstRun.done(RuntimeEnvironment.getApplication())
        // Index 1 picks "Sport" over "News", so the check cannot pass by falling back to the first
        // channel.
        val channel = FirstRun.tunerChannels("News", "Sport")[1]
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        EpgSingleDialog(channel).show(controller.get().supportFragmentManager, "EpgSingleDialog")
        idle()

        controller.recreate()
        idle()
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("EpgSingleDialog") as EpgSingleDialog
        // The title is read from the restored dialog's view, so it shows which channel the new
        // instance was rebuilt for.
        assertEquals("Sport", dialog.requireView().findViewById<TextView>(R.id.text_epg_single_title).text.toString())
    }
}
