/*
 * Registers the account served by a started portal, shows PinSetupIntroFragment for that server in
 * a bare FragmentActivity, then recreates the activity and finds the fragment again by its tag.
 * The portal is stopped in finally, whether the checks pass or not.
 */
package app.fragment.hilt

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle

/**
 * The wizard's pin intro for a source, shown when the system recreates its activity (a configuration change): the
 * screen comes back for the same source.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class PinSetupIntroRecreateTest {

    @Test
    fun pinIntroComesBackForTheSameSource() {
        val portal = XtreamAccount.startPortal()
        try {
            val server = XtreamAccount.add(portal)
            val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            controller.get().supportFragmentManager.commit {
                // The tag is the only handle on the fragment after recreation, because the
                // fragment manager restores a new instance rather than this one.
                add(android.R.id.content, PinSetupIntroFragment(server), "PinSetupIntroFragment")
            }
            idle()

            // recreate() tears the activity down and builds it again from saved state, so the
            // restored fragment must get its server back without this constructor call.
            controller.recreate()
            idle()
            val intro = controller.get().supportFragmentManager.findFragmentByTag("PinSetupIntroFragment") as PinSetupIntroFragment
            // assertSame checks identity: the restored fragment must hold the very server object
            // that add returned, not an equal copy.
            assertSame(server, intro.server)
        } finally {
            portal.stop()
        }
    }
}
