/*
 * Drives a source's detail screen through a rename and then two confirmed Enable/Disable presses,
 * checking after each press that the stored entity's enabled flag, the button's title and the
 * refresh button's visibility agree. The test starts a local portal and adds an account through it
 * before opening the detail. The press helper clicks the button and then confirms the newest live
 * two-button dialog. The rename is waited on in the store before the first press, so both toggles
 * act on the renamed source.
 */
package app.server.detail

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

/** Server detail's Enable/Disable button: after a rename, its label follows the source's state on each confirmed press. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class EnableLabelTest {

    @Test
    fun labelFlipsOnDisableAndEnable() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            val serverId = XtreamAccount.add(portal).id
            FirstRun.startAlarmService(app)
            // Main menu > content manager > content sources > Alice.
            val detail = XtreamAccount.openSourceDetail("Alice")
            val fm = detail.parentFragmentManager
            // A freshly added source is enabled, so the button offers Disable.
            assertEquals(app.getString(R.string.disable), detail.enableButton.getTitle())

            // Renamed first, as a user may do (Edit > name > Update).
            SourceDetail.rename(detail, "Alice TV")
            idleUntil { MolProvider.getServerManager().getServerEntity(serverId)?.name == "Alice TV" }

            press(detail, fm)
            idleUntil { MolProvider.getServerManager().getServerEntity(serverId)?.isEnable() == false }
            idleUntil { detail.enableButton.getTitle() == app.getString(R.string.enable) }
            // While the source is disabled the refresh button is hidden, and it is shown again
            // once the source is re-enabled.
            assertEquals(View.GONE, detail.refreshButton.visibility)

            press(detail, fm)
            idleUntil { MolProvider.getServerManager().getServerEntity(serverId)?.isEnable() == true }
            idleUntil { detail.enableButton.getTitle() == app.getString(R.string.disable) }
            assertEquals(View.VISIBLE, detail.refreshButton.visibility)
        } finally {
            portal.stop()
        }
    }

    /** Presses Enable/Disable and confirms the dialog it opens. */
    private fun press(detail: DetailFragment, fm: androidx.fragment.app.FragmentManager) {
        detail.enableButton.findViewById<View>(R.id.container_custom_image_button).performClick()
        idle()
        // A lambda rather than a value, so each call searches the fragments again and finds the
        // dialog that is added and not being removed; lastOrNull takes the newest if an older
        // dialog lingers.
        val dialog = { fm.fragments.filterIsInstance<app.dialog3.TwoButtonDialog>().lastOrNull { it.isAdded && !it.isRemoving } }
        idleUntil { dialog()?.firstButton != null }
        // The first button is the one that confirms the toggle.
        dialog()!!.firstButton.performClick()
        idle()
    }
}
