/*
 * Handles clicks in the live lists for one policy. Kind 0 handles channel rows, kind 1 group rows
 * and any other kind server rows. The clicked item is cast to match, so a mismatched kind throws.
 */
package app.live

import app.live.list.GroupListItemGroup
import app.live.list.ServerListItem
import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.adapter.ItemAdapter
import tv.solvinia.mol3.live.view.LiveChannelListPolicy

class LiveListActionHandler(
    val policy: LiveChannelListPolicy,
    val kind: Int
) : ItemAdapter.ListHost, ItemAdapter.ItemClickListener
{
    override fun onItemClick(holder: ItemAdapter.ItemViewHolder)
    {
        when (kind) {
            0 -> {
                val data = holder.item as ChannelListAdapter.ChannelListItem
                policy.getListener()?.onLiveItemChanged(
                    data.channel,
                    policy.getChannelAdapter().groupOfChannelList!!
                )
            }

            1 -> {
                val group = (holder.item as GroupListItemGroup).group
                // A pending delayed group selection is cancelled first so it cannot later replace
                // the clicked group.
                policy.pendingJob?.cancel(null)

                policy.selectGroup(group)

                policy.getListener()?.onReset()
            }

            else -> {
                policy.getGroupListView().requestFocus()
                // Cancels any delayed server selection before selecting the clicked server at
                // once.
                policy.channelJob?.cancel(null)
                policy.selectServer(holder.item as ServerListItem)
            }
        }
    }
}
