/*
 * Adds a Stalker source after the first run, opens its detail screen and presses Disable, Enable
 * and Delete in turn, confirming each dialog. Disabling is shown by getServer returning null, and
 * enabling by it returning a server again. Deleting is shown by getServerEntity returning null.
 * Each step waits for the previous one's effect before the next press.
 */
package app.server.detail

import android.view.View
import androidx.fragment.app.FragmentManager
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

/** A Stalker source's detail: disabled (its server stopped and let go), enabled again, then deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StalkerDisableDeleteTest {

    @Test
    fun stalkerSourceDisabledEnabledAndDeleted() {
        val portal = XtreamAccount.startPortal()
        try {
            val serverId = XtreamAccount.addStalkerAfterFirstRun(portal, "Bedroom").id
            FirstRun.startAlarmService(RuntimeEnvironment.getApplication())
            val detail = XtreamAccount.openSourceDetail("Bedroom")
            val fm = detail.parentFragmentManager

            press(detail.enableButton, fm)
            idleUntil { MolProvider.getServerManager().getServer(serverId) == null }
            // The title is waited on as well, so that the second press acts as Enable and not as
            // Disable again.
            idleUntil { detail.enableButton.getTitle() == RuntimeEnvironment.getApplication().getString(R.string.enable) }
            press(detail.enableButton, fm)
            idleUntil { MolProvider.getServerManager().getServer(serverId) != null }
            press(detail.deleteButton, fm)
            idleUntil { MolProvider.getServerManager().getServerEntity(serverId) == null }
        } finally {
            portal.stop()
        }
    }

    /** Presses the button and confirms the dialog it opens. */
    private fun press(button: tv.solvinia.mol3.register.CustomImageButton, fm: FragmentManager) {
        button.findViewById<View>(R.id.container_custom_image_button).performClick()
        idle()
        // Re-evaluated on each call, so the dialog confirmed is the newest one that is added and
        // not being removed.
        val dialog = { fm.fragments.filterIsInstance<app.dialog3.TwoButtonDialog>().lastOrNull { it.isAdded && !it.isRemoving } }
        idleUntil { dialog()?.firstButton != null }
        dialog()!!.firstButton.performClick()
        idle()
    }
}
