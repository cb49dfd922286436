/*
 * Handles a click on one entry of a server detail menu, choosing the action by the index fixed
 * when the listener was built. Every branch works on the server held by the owning DetailFragment.
 * Depending on the index, it adds a fragment through the parent fragment manager, shows a dialog,
 * starts a refresh or toggles hidden details. The toast and the two-button dialog are stored back
 * on the fragment, so later clicks can replace them.
 */
package app.server.detail

import android.view.View
import android.widget.Toast
import app.channel.state.ChannelMappings
import app.zenlanex.CallbackDispatcher
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.listeners.MultiActionListener
import app.live2.LiveLog
import app.login.ConnectProgressUpdateFragment
import app.login.ModifyServerFragment
import app.server.EnableServerAction
import app.server.ServerCategoryFragment
import activity.RemoveServerDialog
import epg2.EpgCache
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Each menu entry gets its own instance, so menuIndex never changes after construction.
 */
class ServerMenuClickListener(
    val fragment: DetailFragment,
    val menuIndex: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Indices 0 to 5 have their own branches; any other value, negative ones included, falls
        // to the export dialog.
        when (menuIndex) {
            0 -> {
                // Adds the edit screen over the server content container and passes the currently
                // focused view. Because the transaction is on the back stack, pressing back
                // removes it.
                val fragmentManager = fragment.parentFragmentManager
                fragmentManager.beginTransaction().run {
                    add(
                            R.id.container_fragment_server_content,
                            ModifyServerFragment(fragment.server, fragment.focusProvider.getFocusedView()),
                            "EditServerContainerFragment"
                    )
                    addToBackStack("EditServerContainerFragment")
                    commit()
                }
            }
            1 -> {
                // When a refresh for this server id is already running, the click only shows a
                // toast and starts nothing new.
                val isQuadBoxRefreshing =
                    ChannelMappings.serverRefresh.isUpdating(fragment.server.id)
                if (isQuadBoxRefreshing) {
                    // Cancelling the previous toast first keeps repeated clicks from stacking
                    // messages; the same fragment toast field is shared with the EPG branch.
                    fragment.toast?.cancel()
                    fragment.toast = Toast.makeText(
                            fragment.requireContext(),
                            R.string.refresh_in_progress,
                            Toast.LENGTH_SHORT
                    ).apply { show() }
                } else {
                    // A server without groups goes through the connect progress screen instead of
                    // a direct store update.
                    if (!fragment.server.hasGroups()) {
                        fragment.parentFragmentManager.beginTransaction().run {
                            add(
                                    R.id.fragment_container,
                                    ConnectProgressUpdateFragment(fragment.server),
                                    "ConnectProgressUpdate"
                            )
                            addToBackStack("ConnectProgressUpdate")
                            commit()
                        }
                    } else {
                        val server = fragment.server
                        LiveLog.info(TAG, "refreshServer - $server")
                        // A server that already has groups is refreshed in place by asking the
                        // server store to update it by id.
                        MolProvider.getServerStore().updateServer(server.id)
                    }
                }

            }
            2 -> {
                val server = fragment.server
                // The action is the inverse of the current state: for an enabled server, enable is
                // false, so the disable title, description, icon and an EnableServerAction with
                // false are used.
                val enable = !server.enabled
                fragment.twoButtonDialog = ServerCategoryFragment.ServerCategoryHelper.createConfirmDialog(
                        fragment.requireContext(),
                        server.name,
                        if (enable) R.string.title_server_enable_confirm else R.string.title_server_disable_confirm,
                        if (enable) R.string.desc_server_enable_confirm else R.string.desc_server_disable_confirm,
                        if (enable) R.drawable.ic_round_border_enabled else R.drawable.ic_round_border_disabled,
                        EnableServerAction(server.id, server.name, enable)
                )
                // The dialog is kept on the fragment's twoButtonDialog field before it is shown.
                fragment.twoButtonDialog?.show(fragment.parentFragmentManager, "TwoButtonDialog")
            }
            3 -> {
                val server = fragment.server
                val removeDialog =
                        RemoveServerDialog(
                                fragment.getString(R.string.delete_content_source, server.name),
                                fragment.getString(R.string.msg_delete_confirm),
                                fragment.getString(R.string.ok),
                                fragment.getString(R.string.cancel),
                                server,
                                ServerDeleteListener(fragment, ServerRemoveAction(fragment))
                        ).apply {
                            // The dialog opens with its checkbox already set.
                            checked = true
                            callback = CallbackDispatcher(this, 14)
                        }
                removeDialog.show(fragment.parentFragmentManager, "TwoButtonDialog")
            }
            4 -> {
                // The current state is read from the button's title rather than a stored flag; if
                // the title is not the "show hidden info" text, visible is true, and both
                // containers are rebound with that same value.
                val visible = fragment.hideButton.getTitle() != fragment.getString(R.string.show_hidden_info)
                fragment.updateHideButton(visible)
                fragment.loginContainer.bindServerDetails(fragment.server, visible)
                fragment.settingsContainer.bindServerDetails(fragment.server, visible)
            }
            5 -> {
                val isEpgUpdating =
                    ChannelMappings.isEpgUpdating(fragment.server.id)

                if (isEpgUpdating) {
                    fragment.toast?.cancel()
                    fragment.toast = Toast.makeText(
                            fragment.requireContext(),
                            R.string.update_in_progress,
                            Toast.LENGTH_SHORT
                    ).apply { show() }
                } else {
                    val server = fragment.server
                    // Only a PtServer whose epgMode is simple-only counts here; for any other
                    // server this is false.
                    val isQuadBoxEpgByServer =
                            server is PtServer && server.epgMode.isSimpleOnly

                    // Item ids: 0 = update, 1 = clear, 2 = clear and update
                    val dialog = ListDialog(
                            fragment.getString(R.string.epg),
                            -1,
                            ArrayList<ListDialogItem>().apply {
                                // Item ids stay fixed, not positional: a simple-only PtServer gets
                                // a single item, clear with id 1, while any other server gets
                                // update 0, clear 1 and clear-and-update 2.
                                if (!isQuadBoxEpgByServer) {
                                    add(
                                            ListDialogItem(
                                                    0,
                                                    fragment.getString(R.string.update_epg)
                                            )
                                    )
                                }
                                add(
                                        ListDialogItem(
                                                1,
                                                fragment.getString(R.string.clear_epg)
                                        )
                                )
                                if (!isQuadBoxEpgByServer) {
                                    add(
                                            ListDialogItem(
                                                    2,
                                                    fragment.getString(R.string.clear_and_update_epg)
                                            )
                                    )
                                }
                            }
                    )
                    // The listener is given both the fragment and the dialog, so it can act on the
                    // chosen item id.
                    dialog.itemClickListener = MultiActionListener(6, fragment, dialog)
                    dialog.showDialog(
                            fragment.parentFragmentManager,
                            "TwoButtonDialog",
                            fragment.activity
                    )
                }

            }
            else -> {
                // The fallback for any unmatched index opens the export dialog for the current
                // server.
                val exportDialog = ServerExportDialog(fragment.server)
                exportDialog.show(fragment.parentFragmentManager, "ExportDialog")
            }
        }
    }

    companion object {
        /**
         * Used only by the info log line in the refresh branch.
         */
        private const val TAG = "WrapperServerOttRefresh"
    }
}
