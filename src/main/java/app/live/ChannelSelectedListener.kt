/*
 * Reacts to selection moving in the channel list. It looks up the selected row's channel in the
 * policy's visible channels and stores it as the policy's pending channel. It then reports the
 * change, with the current group, to the policy's listener.
 */
package app.live

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import tv.solvinia.mol3.live.view.LiveChannelListPolicy

class ChannelSelectedListener(

    val policy: LiveChannelListPolicy

) : OnChildViewHolderSelectedListener()
{
    override fun onChildViewHolderSelected(
        parent: RecyclerView,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    )
    {
        // A position of -1 means no row is selected, so nothing is looked up.
        if (position > -1) {
            val listPolicy = policy
            val channel = listPolicy.getChannelAdapter().visibleChannels.items[position].channel
            // Reselecting the same channel does nothing, so the listener hears each change only
            // once.
            if (!(channel == listPolicy.pendingChannel)) {
                listPolicy.pendingChannel = channel

                val listener = listPolicy.getListener()
                if (listener != null) {
                    listener.onGroupItemChanged(listPolicy.getChannelAdapter().groupOfChannelList!!, channel)
                }
            }
        }
    }
}
