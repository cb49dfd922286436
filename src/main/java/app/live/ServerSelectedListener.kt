/*
 * When a server row gains selection, records the item in the policy and moves the selected-group
 * marker to it. After a 500 ms pause it has the policy select that server. Both steps run as
 * coroutines on the main dispatcher. Their jobs are kept in the policy so that a newer selection
 * cancels older ones.
 */
package app.live

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import app.live.list.ServerListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.live.adapter.ItemAdapter
import tv.solvinia.mol3.live.view.LiveChannelListPolicy

class ServerSelectedListener(

    val policy: LiveChannelListPolicy

) : OnChildViewHolderSelectedListener()
{
    override fun onChildViewHolderSelected(
        parent: RecyclerView,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    ) {
        if (child == null) return
        val item = (child as ItemAdapter.ItemViewHolder).item as ServerListItem
        val listPolicy = policy
        // Reselecting the same item does nothing, and its pending jobs stay alive.
        if (!(listPolicy.serverItem == item))
        {
            listPolicy.serverItem = item


            val groupJob = listPolicy.groupJob
            if (groupJob != null) {
                groupJob.cancel(null)
            }

            // Move the selection marker from the previously marked server to this one
            listPolicy.groupJob = CoroutineScope(Dispatchers.Main).launch {

                val items = listPolicy.getServerListAdapter().items
                val adapter = listPolicy.getServerListAdapter()
                if (items != null) {
                    // Clears the first item still marked and refreshes its row; the loop stops
                    // there, so at most one marked item is expected.
                    val iterator = items.iterator()
                    var index = 0
                    while (iterator.hasNext()) {
                        val other = iterator.next()
                        if (other.isSelectedGroupServer) {
                            other.isSelectedGroupServer = false
                            adapter.notifyItemChanged(index)
                            break
                        }
                        index++
                    }
                }
                item.isSelectedGroupServer = true
                adapter.notifyItemChanged(position)
            }

            val channelJob = listPolicy.channelJob
            if (channelJob != null) {
                channelJob.cancel(null)
            }

            val scope = CoroutineScope(Dispatchers.Main)
            listPolicy.channelJob = scope.launch {
                // The pause lets quick scrolling settle, because each newer server cancels this
                // job before it fires.
                delay(500L)
                listPolicy.selectServer(item)
            }
        }
    }
}
