/*
 * Renders one row of the group list. The viewType, fixed at construction, chooses between a
 * server-name header and a group row. Type 0 is the header and any other type is a group. A group
 * row shows its name and an optional icon picked by group kind.
 */
package app.live.list

import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.leanback.widget.Presenter
import channel.group.FavGroup
import channel.group.WatchlistGroup
import tv.solvinia.mol3.live.adapter.GroupListHeaderItemView
import tv.solvinia.mol3.live.adapter.GroupListItemView
import tv.solvinia.mol3.real3.R

class GroupListPresenter(
    parent: ViewGroup,
    val viewType: Int,
): BasePresenter(parent) {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        return when (viewType) {
            // Only 0 gives a header. Every other viewType builds a group row view.
            0 -> GroupListHeaderItemView(parent.context).run(::ViewHolder)
            else -> GroupListItemView(parent.context).run(::ViewHolder)
        }
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        when (viewType) {
            0 -> (viewHolder.view as GroupListHeaderItemView)
                .run { textView.text = (item as GroupListItemHeader).serverName }
            else -> (viewHolder.view as GroupListItemView).run {
                val group = (item as GroupListItemGroup).group
                var groupName = group.name

                // The checks run in priority order: watchlist, then pinned, then FavGroup. A
                // pinned FavGroup therefore shows the pin. A watchlist group's name is also
                // replaced by the localized watchlist string.
                if (group is WatchlistGroup) {
                    iconView.visibility = View.VISIBLE
                    iconView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.selectable_ic_watchlist, context.theme))
                    groupName = context.getString(R.string.watchlist)
                } else if (group.pinned) {
                    iconView.visibility = View.VISIBLE
                    iconView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.selector_ic_pin, context.theme))
                } else if (group is FavGroup) {
                    iconView.visibility = View.VISIBLE
                    iconView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.selector_ic_star, context.theme))
                } else {
                    // The icon is hidden explicitly, so a reused view from an icon-bearing group
                    // shows none.
                    iconView.visibility = View.GONE
                }
                textView.text = groupName
            }
        }
    }
}
