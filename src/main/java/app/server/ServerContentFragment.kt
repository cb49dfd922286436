/*
 * Hosts the server category fragment and passes it the installer flag, the preselected server and
 * the start mode. The selection and start mode are used once per view: after each view is built,
 * they reset to no selection and the category start.
 */
package app.server

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.config.installer.InstallerManager
import app.live.group.Server
import tv.solvinia.mol3.real3.R

class ServerContentFragment(
        private var startWith: Int = StartWith.CATEGORY
) : Fragment() {

    object StartWith {
        const val CATEGORY = 1
    }

    /**
     * Only the next onCreateView reads this, so set it before the view is created.
     */
    var selectedCategory: Server? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragmentView = inflater.inflate(R.layout.fragment_content_mgr_server, container, false)

        parentFragmentManager.commit {
            val enableInstaller = InstallerManager.configExists
            // A view made again (back from the connect progress) replaces the category fragment
            // added with the earlier view.
            replace(
                    R.id.container_fragment_server_category,
                    ServerCategoryFragment(enableInstaller, selectedCategory, startWith),
                    "ServerCategoryFragment"
            )
        }

        startWith = StartWith.CATEGORY
        selectedCategory = null

        return fragmentView
    }
}
