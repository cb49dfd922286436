/*
 * Handles clicks in the server category list on behalf of its owning fragment. Kind 0 simply calls
 * owner.isEnabled. Other kinds handle the clicked item only when the owner has no focused item
 * view, and otherwise also call isEnabled. For an installer server, an enabled one without groups
 * starts a connect progress. A disabled one is enabled at once, or is first confirmed through a
 * dialog when the channel manager already knows servers. Any other item moves focus to the server
 * content fragment's view.
 */
package app.server

import android.view.View
import app.live.group.Server
import app.live3.LiveManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

class ServerClickListener(val owner : ServerCategoryFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(kind) {
            0 -> owner.isEnabled()
            else-> {
                if (owner.focusedItemView == null)
                {
                    // The click is assumed to come from a ServerCategoryItemView; any other view
                    // would throw ClassCastException here.
                    val itemView = v as ServerCategoryItemView
                    val serverCategoryItemData = itemView.item as ServerCategoryItemData
                    val server = serverCategoryItemData.server
                    if(server is Server && server.installer){
                        if(server.enabled){
                            if(!server.hasGroups())
                                owner.showConnectProgress(server)
                        }
                        else {

                            val cm = LiveManager.instance.channelMgr
                            // Treats a non-empty result from getServers(false) as existing mapping
                            // info, which requires the user to confirm before enabling.
                            val hasMappingInfo = cm.getServers(false).isNotEmpty()
                            if(hasMappingInfo){
                                val confirmDialog = ServerCategoryFragment.createConfirmDialog(owner.requireContext(),server.name,R.string.confirm,R.string.desc_installer_enable_portal,R.drawable.ic_round_border_info,EnableInstallerServerAction(server))
                                confirmDialog.show(owner.parentFragmentManager, "TwoButtonDialog")
                                // Keeps a reference to the open confirmation dialog on the owner.
                                owner.dialog = confirmDialog
                            }
                            else{
                                MolProvider.getServerPlaylistStore().enableInstallerServer(server.id)
                            }
                        }
                    }
                    else{
                        owner.parentFragmentManager.findFragmentById(R.id.container_fragment_server_content)?.let { fragment ->
                            fragment.view?.requestFocus()
                        }
                    }
                }
                else owner.isEnabled()
            }
        }
    }
}
