/*
 * When a group row gains selection, keeps the server list pointed at that group's server and shows
 * that server's name in the server group layout. Only when the policy's getIsPip is true does it
 * also apply the group, after a delay. Each new selection cancels the previous delayed job, so
 * rapid scrolling applies only the last group.
 */
package app.live

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import app.live.list.GroupListItemGroup
import app.live.list.ServerListItem
import app.live3.LiveManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.live.adapter.ItemAdapter
import tv.solvinia.mol3.live.view.LiveChannelListPolicy

class ServerGroupSelectedListener(

    val policy: LiveChannelListPolicy

) : OnChildViewHolderSelectedListener()
{
    override fun onChildViewHolderSelected(
        parent: RecyclerView,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    ) {

        val holder = policy
        val job = holder.pendingJob
        // This is cancelled before the null check, so clearing the selection also drops a pending
        // group apply.
        job?.cancel(null)

        val viewHolder = child as? ItemAdapter.ItemViewHolder ?: return

        val itemGroup = viewHolder.item

        val itemGroup2 = itemGroup as GroupListItemGroup
        val group = itemGroup2.group
        val serverListView = holder.getServerListView()
        val selectedPosition = serverListView.selectedPosition
        val serverListAdapter = holder.getServerListAdapter()

        val server = (serverListAdapter.items?.get(selectedPosition) as ServerListItem).server

        val group1 = itemGroup2.displayServerId
        val serverUid = server.id
        // If the group's display server differs from the selected server, the server list
        // selection jumps to that server's index.
        if (group1 != serverUid) {
            serverListView.selectedPosition = serverListAdapter.indexOfServer(group1)
        }

        val serverName = LiveManager.Holder.instance.getServer(group.uid.serverId)!!.getDisplayName(holder
            .getContext())
        holder.getServerGroupLayout().setServerName(serverName)


        if (!holder.getIsPip()) {
            return
        }

        // Apply the group after a short delay; the delay length depends on the group
        holder.pendingJob = CoroutineScope(Dispatchers.Main).launch {
            // Waits 1000 ms when canShowPip is true for the group, otherwise 500 ms, then selects
            // the group on the main dispatcher.
            delay(if (LiveManager.Holder.instance.canShowPip(group)) 1000L else 500L)
            holder.selectGroup(group)
        }
    }
}
