/*
 * Wraps servers as ServerListItem rows, keeps them in items and maps a server id back to its row.
 * Every row uses the same ServerListPresenter, which hands the item to a ServerListItemView.
 */
package app.live.list

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.live.group.BaseServer
import tv.solvinia.mol3.live.adapter.ItemAdapter
import tv.solvinia.mol3.live.view.ServerListItemView

class ServerListAdapter : ItemAdapter() {

    var items: ArrayList<ServerListItem>? = null

    /**
     * The returned list is the same object stored in items. Changes a caller makes to its entries
     * show up in this adapter.
     */
    fun setServers(servers: ArrayList<BaseServer>): ArrayList<ServerListItem> {
        return ArrayList<ServerListItem>().apply {
            for (server in servers) {
                ServerListItem(server).also(::add)
            }
        }.also { newItems ->
            items = newItems
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Returns the first row whose server id matches. With no match or null items it returns 0, the
     * first row.
     */
    fun indexOfServer(groupServerId: Int): Int {
        items?.forEachIndexed { index, item ->
            if (item.server.id == groupServerId) {
                return index
            }
        }
        return 0
    }

    override fun itemAt(position: Int): Any? = items?.get(position)

    /**
     * viewType is ignored, since every row has the same layout.
     */
    override fun createRowView(parent: ViewGroup, viewType: Int): BasePresenter {
        return ServerListPresenter(parent)
    }

    private class ServerListPresenter(
        parent: ViewGroup,
    ): BasePresenter(parent) {

        override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
            return ServerListItemView(parent.context).run(::ViewHolder)
        }

        override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
            (viewHolder.view as ServerListItemView).setItem(item as ServerListItem)
        }
    }
}
