/*
 * Lists channel items as rows. Each row is drawn by a presenter that casts its item to
 * ChannelListItem and binds the channel with its selectable and selected flags, but no EPG data.
 * Bound holders are kept in viewHolders: they are added on bind and dropped on recycle.
 */
package app.sports.matches

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.live.list.BasePresenter
import app.live.list.ChannelEpgPresenter
import tv.solvinia.mol3.live.adapter.ChannelListAdapter.ChannelListItem
import tv.solvinia.mol3.live.adapter.ItemAdapter
import tv.solvinia.mol3.live.adapter.LiveChannelListItemView
import tv.solvinia.mol3.live.channel.Channel

class LiveChannelListAdapter(val items: ArrayList<*>) : ItemAdapter() {

    /**
     * A holder is added on its first bind. If it is rebound without being recycled, it still
     * appears only once, and a recycle removes it.
     */
    val viewHolders = arrayListOf<ItemAdapter.ItemViewHolder>()

    override fun getItemCount(): Int = items.size

    /**
     * There is no bounds check here, so a position outside items throws from the list.
     */
    override fun itemAt(position: Int): Any = items[position]

    override fun createRowView(parent: ViewGroup, viewType: Int): BasePresenter {
        // viewType is ignored, so every row view gets its own presenter of the same kind.
        return LiveChannelPresenter(parent)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder !in viewHolders) viewHolders += holder
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        // The row's presenter unbinds its own view holder before the holder is dropped from
        // tracking.
        with(holder.rowView) {
            onUnbindViewHolder(viewHolder)
        }
        viewHolders.remove(holder)
    }

    private class LiveChannelPresenter(parent: ViewGroup) : ChannelEpgPresenter(parent) {

        override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder =
            Presenter.ViewHolder(
                LiveChannelListItemView(parent.context, null)
            )

        /**
         * Any item that is not a ChannelListItem throws ClassCastException here and again in
         * onBindViewHolder.
         */
        override fun resolveChannel(item: Any): Channel =
            (item as ChannelListItem).channel

        override fun onBindViewHolder(holder: Presenter.ViewHolder, item: Any) {
            super.onBindViewHolder(holder, item)

            val view = holder.view as LiveChannelListItemView
            val channelItem = item as ChannelListItem
            with(view) {
                // This runs after the parent binding, so these values are applied last.
                bindWithoutEpg(channelItem.channel, channelItem.selectable, channelItem.selected)
            }
        }
    }
}
