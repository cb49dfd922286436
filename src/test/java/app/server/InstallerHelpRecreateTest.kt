package app.server

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.live3.LiveManager
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle

/** The installer help dialog, shown when the system recreates its activity (a configuration change): it comes back. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class InstallerHelpRecreateTest {

    @Test
    fun installerHelpComesBack() {
        // The live player the start makes (the app's onTerminate releases it).
        LiveManager.instance.createPlayer(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val decor = controller.get().window.decorView as ViewGroup
        InstallerHelpDialog(decor.findViewById(android.R.id.content), decor).show(controller.get().supportFragmentManager, "InstallerHelpDialog")
        idle()

        controller.recreate()
        idle()
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("InstallerHelpDialog") as InstallerHelpDialog
        assertNotNull(dialog.requireView())
    }
}
