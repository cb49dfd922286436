/*
 * Drives the first-run wizard from the portal form to the success screen and checks pin state
 * along the way. A lambda re-reads the fragment container at each step, and idleUntil waits for
 * each screen before the next click. After a row click, the test checks the pin three ways: on the
 * row's pin icon, on the server's group model, and in the pinnedGroups data source read off the
 * main thread. Two private helpers flatten the view tree so that grid rows can be found whatever
 * their nesting.
 */
package app.fragment.hilt

import android.view.View
import android.view.ViewGroup
import app.live2.ChannelType
import app.live3.LiveManager
import app.login.ConnectResultFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import provider.DataSources
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.managegroups.pinned.PinnedItemView
import tv.solvinia.mol3.FirstRun

/**
 * The first-run wizard's pin step: after the group steps, "Pin groups" on the pin intro opens the pin grid of the
 * account's TV groups; a group clicked there is pinned and stored; Next runs through the movie and series pin steps
 * to the success screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class PinSetupTest {

    @Test
    fun groupPinnedInWizardIsStored() {
        val portal = XtreamAccount.startPortal()
        try {
            FirstRun.beforeOnboarding(RuntimeEnvironment.getApplication())
            val activity = XtreamAccount.openContentManager(2).get()
            val fm = activity.supportFragmentManager
            // A lambda rather than a value, because every wizard step replaces the fragment in the
            // container.
            val current = { fm.findFragmentById(R.id.fragment_container) }
            XtreamAccount.submitPortalForm(activity, "Alice", portal.baseUrl, "alice", "secret")
            idleUntil { current() is ConnectResultFragment }
            // The server is looked up by the name given in the form; single fails unless exactly
            // one server has it.
            val server = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Alice" }
            current()!!.requireView().findViewById<View>(R.id.button_next_connect_result).performClick()
            idleUntil { current() is GroupSetupIntroFragment }
            current()!!.requireView().findViewById<View>(R.id.button_group_setup_wizard_intro).performClick()
            idleUntil { current() is TvGroupSetupFragment }
            val next = current()!!.requireView().findViewById<View>(R.id.button_next_category_group_setup)
            // Three Next clicks, each followed by idle, pass the group steps before the pin intro
            // is shown.
            repeat(3) { next.performClick(); idle() }
            idleUntil { current() is PinSetupIntroFragment }

            // "Pin groups" opens the pin step on the TV groups.
            current()!!.requireView().findViewById<View>(R.id.button_group_setup_wizard_intro).performClick()
            // The fragment is in the container before its view is created, so the wait covers
            // both.
            idleUntil { current() is PinSetupFragment && current()!!.view != null }
            val pin = current() as PinSetupFragment
            assertEquals(1, pin.currentHelper.type)
            // Grid rows bind asynchronously, so the wait lasts until at least one PinnedItemView
            // exists.
            idleUntil { rows<PinnedItemView>(pin.groupGrid).isNotEmpty() }
            val row = rows<PinnedItemView>(pin.groupGrid).first()
            // The row's label maps back to the model group, and single requires exactly one TV
            // group with that name.
            val group = server.getAllGroups(ChannelType.TV).single { it.name == row.textView.text.toString() }
            assertTrue(!group.isPinned)
            row.performClick()
            idle()
            assertEquals(View.VISIBLE, row.pinImageView.visibility)
            assertTrue(group.isPinned)
            // Storing is asynchronous, so the wait lasts until the stored list holds exactly this
            // group's uid.
            idleUntil { XtreamAccount.offMain { DataSources.pinnedGroups.getPinnedGroups() }.map { it.groupUid } == listOf(group.uid) }

            // Next: the movie and series pin steps, then the success screen.
            val pinNext = pin.requireView().findViewById<View>(R.id.button_next_category_group_setup)
            pinNext.performClick(); idle()
            // The pin helper's type goes 1, 2, 3 as Next moves through the TV, movie and series
            // steps.
            assertEquals(2, pin.currentHelper.type)
            pinNext.performClick(); idle()
            assertEquals(3, pin.currentHelper.type)
            pinNext.performClick()
            idleUntil { current() is GroupSetupSuccessFragment }
        } finally {
            portal.stop()
        }
    }

    private inline fun <reified T : View> rows(view: View): List<T> = allViews(view).filterIsInstance<T>()

    /**
     * Pre-order walk that includes the view itself: a group with two leaf children gives [group,
     * child0, child1].
     */
    private fun allViews(view: View): List<View> = when (view) {
        is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) }
        else -> listOf(view)
    }
}
