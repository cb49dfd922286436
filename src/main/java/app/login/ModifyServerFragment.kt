/*
 * Container screen for editing one server. It picks its title by server type and adds the matching
 * edit fragment to its container. A PtServer gets EditPortalFragment and a PlaylistServer gets
 * EditPlaylistFragment; any other Server type adds no child.
 */
package app.login

import activity.Selectable
import android.view.View
import androidx.fragment.app.commit
import app.live.group.PlaylistServer
import app.live.group.Server
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.ModifyFragmentLayout

class ModifyServerFragment(
        private val server: Server,
        private val anchorView: View?,
) : BaseFragment(), Selectable {

    /**
     * Returns true and pops the back stack only when anchorView takes focus. A null anchor or
     * refused focus returns false and leaves the stack unchanged.
     */
    override fun isEnabled(): Boolean {
        return if (anchorView?.requestFocus() == true) {
            parentFragmentManager.popBackStack()
            true
        } else {
            false
        }
    }

    override fun getTitleText(): String {
        return getString(if (server is PtServer) R.string.edit_portal else R.string.edit_m3u_playlist)
    }

    override fun initContent(layout: ModifyFragmentLayout) {
        // INVISIBLE hides the add buttons but still keeps their space in the layout.
        addPortalButton.visibility = View.INVISIBLE
        addPlaylistButton.visibility = View.INVISIBLE

        val (fragment, tag) = when (server) {
            is PtServer -> EditPortalFragment(server) to "EditPortalFragment"
            is PlaylistServer -> EditPlaylistFragment(server) to "EditPlaylistFragment"
            else -> null to null
        }
        if (fragment != null) {
            parentFragmentManager.commit {
                add(R.id.modify_server_fragment_container, fragment, tag)
            }
        }
    }
}
