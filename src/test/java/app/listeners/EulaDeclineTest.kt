package app.listeners

import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.real3.R

/**
 * On a new install, Decline on the EULA (reached from the launcher as in StartTest) shows the exit
 * screen with its back and exit buttons; back returns to the EULA with accept and decline.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class EulaDeclineTest {

    @Test
    fun declineShowsExitScreenWhoseBackReturnsToEula() {
        val app = RuntimeEnvironment.getApplication()
        val onboarding = FirstRun.startToOnboarding(app)
        idle()

        onboarding.findViewById<View>(R.id.onboarding_eula_decline).performClick()
        idle()
        val fm = onboarding.supportFragmentManager
        assertTrue(fm.findFragmentById(R.id.fragment_container) is EulaExitFragment)
        val back = onboarding.findViewById<View>(R.id.eula_back_btn)
        assertTrue(back.isShown)
        assertTrue(onboarding.findViewById<View>(R.id.eula_exit_btn).isShown)

        back.performClick()
        idle()
        assertTrue(fm.findFragmentById(R.id.fragment_container) is EulaFragment)
        assertTrue(onboarding.findViewById<View>(R.id.onboarding_eula_decline).isShown)
    }
}
