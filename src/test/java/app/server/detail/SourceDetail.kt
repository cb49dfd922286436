package app.server.detail

import android.view.View
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.real3.R

/** A content source's detail screen, worked as a user works it. */
object SourceDetail {

    /** Edit > name > Update: the source renamed to [name] (the store takes it after). */
    fun rename(detail: DetailFragment, name: String) {
        val fm = detail.parentFragmentManager
        detail.editButton.findViewById<View>(R.id.container_custom_image_button).performClick()
        idleUntil { fm.findFragmentByTag("EditPortalFragment")?.view != null }
        val edit = fm.findFragmentByTag("EditPortalFragment") as app.login.EditPortalFragment
        edit.serverNameLayout.text = name
        edit.requireView().findViewById<View>(R.id.button_edit_server_update).performClick()
    }
}
