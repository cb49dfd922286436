/*
 * Reacts to a grid item gaining focus by showing the matching content pane beside the grid. It
 * hides the pane tagged DescFragment, then branches on the item's server: no server opens the
 * add-server tabs, a Server shows or reuses the DetailFragment, a TnServer goes to the fragment's
 * tuner detail, and any other type throws. The focused view is stored in fragment.rootView, so
 * focus landing on that same view again does nothing.
 */
package app.server

import android.view.View
import androidx.fragment.app.commit
import app.live.group.Server
import app.live.group.TnServer
import app.login.ServerTabsFragment
import app.server.detail.DetailFragment
import app.util.showHelpToastIfEnabled
import tv.solvinia.mol3.real3.R

internal class ServerFocusListener(
    private val fragment: ServerCategoryFragment,
) : View.OnFocusChangeListener {
    override fun onFocusChange(
        v: View,
        hasFocus: Boolean,
    ) {
        if (hasFocus) {
            if (v == fragment.rootView) return
            val detailFragment: DetailFragment
            val descFragment =
                fragment.parentFragmentManager
                    .findFragmentByTag("DescFragment")
            // requireView throws when the found fragment has no view, so this line expects any
            // existing DescFragment to already have its view created.
            descFragment?.requireView()?.visibility = View.GONE
            val server =
                ((v as ServerCategoryItemView).item as ServerCategoryItemData).server
            when (server) {
                null -> {
                    val addFragment =
                        ServerTabsFragment(
                            fragment.startWith,
                            fragment.gridView,
                        )
                    fragment.parentFragmentManager.commit {
                        replace(R.id.container_fragment_server_content, addFragment, "AddServerContainerFragment")
                    }
                    // switch to the add-server mode and keep its grid item selected
                    if (fragment.startWith != 1) {
                        v.isSelected = true
                        fragment.startWith = 1
                    }
                }
                is Server -> {
                    var visible = false
                    val f = fragment.parentFragmentManager.findFragmentByTag("DetailFragment")
                    // An existing DetailFragment is reused only while its view is on screen; in
                    // that case only its server changes, avoiding a new transaction and back-stack
                    // entry on every focus move.
                    if (f is DetailFragment && f.view?.isShown == true) {
                        detailFragment = f
                        visible = true
                    } else {
                        detailFragment =
                            DetailFragment(
                                server,
                                fragment.startWith,
                                ServerDetailViewProvider(
                                    fragment,
                                ),
                            )
                    }
                    if (visible) {
                        detailFragment.setServer(server)
                    } else {
                        val fTrans = fragment.parentFragmentManager.beginTransaction()
                        fTrans.replace(R.id.container_fragment_server_content, detailFragment, "DetailFragment")
                        fTrans.addToBackStack("DetailFragment")
                        // Each new DetailFragment goes on the back stack, so back navigation can
                        // remove it.
                        fTrans.commit()
                    }

                    // The help toast shows at most once while refreshing stays true; setting the
                    // flag blocks later toasts until other code clears it.
                    if (fragment.hasEpgOption && !fragment.refreshing) {
                        showHelpToastIfEnabled(fragment.context)
                        fragment.refreshing = true
                    }
                }
                is TnServer -> {
                    fragment.showTunerDetail(server)
                }
                else -> {
                    throw Exception()
                }
            }
            fragment.rootView = v
        }
    }
}
