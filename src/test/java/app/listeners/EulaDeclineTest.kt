package app.listeners

import android.content.Intent
import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.onboarding.OnBoardingActivity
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
        FirstRun.taskBasedOn(app, IntroActivity::class.java)
        Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        idleUntil { shadowOf(app).peekNextStartedService() != null }
        val service = Robolectric.buildService(MolService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        idleUntil { service.channelLoaded }
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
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
