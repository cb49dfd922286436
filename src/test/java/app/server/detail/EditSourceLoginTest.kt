package app.server.detail

import android.view.View
import app.live3.LiveManager
import app.login.EditPortalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.connectResult
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.offMain
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * A source's detail > Edit with another account's user and password (frank, no end date): the form of an Xtream
 * source has no Stalker EPG mode row; the source connects again with them, is stored with them and holds that
 * account's channels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class EditSourceLoginTest {

    @Test
    fun editedLoginReconnectsAndIsStored() {
        val portal = XtreamAccount.startPortal()
        try {
            val serverId = XtreamAccount.add(portal).id
            // Main menu > content manager > content sources > Alice > Edit.
            val detail = XtreamAccount.openSourceDetail("Alice")
            val activity = detail.requireActivity() as ContentManagerActivity
            val fm = detail.parentFragmentManager
            detail.editButton.findViewById<View>(R.id.container_custom_image_button).performClick()
            idleUntil { fm.findFragmentByTag("EditPortalFragment")?.view != null }
            val edit = fm.findFragmentByTag("EditPortalFragment") as EditPortalFragment
            assertEquals("alice", edit.userIdLayout.text)
            // An Xtream source: the Stalker-only EPG mode row is hidden.
            assertEquals(View.GONE, edit.epgModeLayout.visibility)
            edit.userIdLayout.text = "frank"
            edit.userPwdLayout.text = "frankpass"
            edit.requireView().findViewById<View>(R.id.button_edit_server_update).performClick()

            idleUntil { connectResult(activity) != null }
            // Stored under the same id with the new login.
            idleUntil { offMain { MolProvider.getEtcDatabase().serverDao().getAll() }.firstOrNull { it.id == serverId }?.userId == "frank" }
            assertEquals("frankpass", offMain { MolProvider.getEtcDatabase().serverDao().getAll() }.single { it.id == serverId }.password)
            val server = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Alice" } as PtServer
            assertEquals("frank", server.userId)
            assertTrue(server.hasGroups())
        } finally {
            portal.stop()
        }
    }
}
