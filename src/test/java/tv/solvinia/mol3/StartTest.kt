/*
 * Follows a new install's start step by step: the task is based on IntroActivity, which is
 * launched with ACTION_MAIN; the MolService intent it records is then run by hand, and once its
 * channels load, the activity it starts is built as onboarding. The EULA accept button must show,
 * the screen is dumped to target/start-screen.png, and clicking accept must put OnBoardingFragment
 * in the container with the add-portal view shown.
 */
package tv.solvinia.mol3

import android.content.Intent
import android.os.Looper
import app.listeners.OnBoardingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.onboarding.OnBoardingActivity
import tv.solvinia.mol3.real3.R

/**
 * The program's start, as a user reaches it on a new install: the launcher starts MolService,
 * which loads the channels and, before the EULA is accepted, opens onboarding; accepting the EULA
 * goes on to the onboarding screen (no installer config).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun launcherStartsServiceWhichOpensOnboardingOnFirstRun() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher's task.
        FirstRun.taskBasedOn(app, IntroActivity::class.java)

        Robolectric.buildActivity(IntroActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        // All started services are searched by class name, so others started before MolService do
        // not hide it.
        val molService = { shadowOf(app).allStartedServices.firstOrNull { it.component?.className == MolService::class.java.name } }
        idleUntil { molService() != null }
        val serviceIntent = molService()!!
        assertEquals(MolService.ACTION_STARTED_BY_LIVE, serviceIntent.action)

        // Robolectric records a started service without running it, so the service is built from
        // the recorded intent and given a start command here.
        val service = Robolectric.buildService(MolService::class.java, serviceIntent).create().startCommand(0, 1).get()
        idleUntil { service.channelLoaded }
        // nextStartedActivity takes the intent the service started once its channels were loaded.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, next.component?.className)

        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, next).setup().get()
        // Idling runs the posted layout work before the accept button's visibility is read.
        shadowOf(Looper.getMainLooper()).idle()
        val accept = onboarding.findViewById<android.view.View>(R.id.onboarding_eula_accept)
        assertTrue(accept.isShown)
        ScreenDump.dump(onboarding, java.io.File("target/start-screen.png"))

        accept.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(onboarding.supportFragmentManager.findFragmentById(R.id.fragment_container) is OnBoardingFragment)
        assertTrue(onboarding.findViewById<android.view.View>(R.id.onboarding_add_portal).isShown)
    }
}
