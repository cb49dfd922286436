package app.live.list

import android.content.Context
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.adapter.ChannelListItemView

abstract class ChannelListPresenter(
    parent: ViewGroup,
) : ChannelEpgPresenter(parent) {

    protected abstract fun createItemView(context: Context): ChannelListItemView

    /**
     * Final, so subclasses only supply the row view through createItemView and cannot change how
     * holders are created or bound.
     */
    final override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        return createItemView(context = parent.context).run(::ViewHolder)
    }

    final override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Runs first: the parent registers the EPG listener and records the channel, and for TV
        // and radio channels starts the EPG load. After that the channel is bound to the row.
        super.onBindViewHolder(viewHolder, item)
        item as ChannelListAdapter.ChannelListItem
        (viewHolder.view as ChannelListItemView).run {
            bindChannel(item.channel, item.number, isEnabled = item.selectable, isSelected = item.selected)
        }
    }
}
