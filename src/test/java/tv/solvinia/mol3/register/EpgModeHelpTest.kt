/*
 * Opens the portal form, clicks the help button inside the EPG mode row, then finds the dialog by
 * its tag. The test idles the main looper after each click so the work the click posts has run
 * before anything is checked.
 */
package tv.solvinia.mol3.register

import android.view.View
import app.dialog3.HelpDialog
import app.login.DebugAddServerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R

/** The content manager's portal form: the EPG mode row's help button opens the EPG mode help, its back button closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class EpgModeHelpTest {

    @Test
    fun epgModeHelpButtonOpensHelp() {
        FirstRun.done(RuntimeEnvironment.getApplication())
        val activity = XtreamAccount.openContentManager(2).get()
        val form = activity.supportFragmentManager.findFragmentById(R.id.modify_server_fragment_container) as DebugAddServerFragment
        // Looked up under the EPG mode row only, so a view with this id elsewhere in the form
        // cannot match.
        val helpButton = form.epgModeLayout.findViewById<View>(R.id.image_button_help_add_server_selector_item_content)
        assertEquals(View.VISIBLE, helpButton.visibility)

        helpButton.performClick()
        XtreamAccount.idle()
        val help = activity.supportFragmentManager.findFragmentByTag("HelpDialog") as HelpDialog
        val title = help.requireView().findViewById<CommonTitleView>(R.id.title_container_dialog_help)
        // The title showing the EPG mode string ties this dialog to the row's help.
        assertEquals(activity.getString(R.string.epg_mode), title.titleText)

        title.iconButton.performClick()
        XtreamAccount.idle()
        // Both checks are needed: this dialog instance is detached, and no fragment at all remains
        // under the tag.
        assertFalse(help.isAdded)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("HelpDialog") == null)
    }
}
