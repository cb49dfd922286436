/*
 * Flattens a list of servers into grid rows. Each server gets a header row followed by its groups.
 * View type 0 is a header and 1 is a group, and each type gets a GroupListPresenter fixed to that
 * type.
 */
package app.live.list

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.live.group.CustomServer
import app.live2.ChannelType
import channel.group.DummyGroup
import tv.solvinia.mol3.live.adapter.ItemAdapter

class GroupListAdapter : ItemAdapter() {

    var items: ArrayList<GroupListItem>? = null

    init {
        // With PREVENT, RecyclerView will not restore saved state into this adapter.
        setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT)
    }

    fun buildItems(context: Context, contentType: ChannelType, serverListItems: ArrayList<ServerListItem>) {
        // Each call builds a fresh list and replaces the previous one wholesale.
        items = ArrayList<GroupListItem>().also { newItems ->
            for (serverItem in serverListItems) {
                newItems.add(GroupListItemHeader(serverItem.server.getDisplayName(context)))
                val listItems = ArrayList<GroupListItem>()
                serverItem.server.run {
                    getGroups(contentType).forEach { group ->
                        if (this is CustomServer || !group.pinned) {
                            listItems.add(GroupListItemGroup(group))
                        }
                    }
                // A server left with no groups gets one DummyGroup built from the server's id, so
                // its header is never followed by nothing.
                if (listItems.isEmpty()) {
                    listItems.add(GroupListItemGroup(DummyGroup(id, contentType)))
                }
            }
                newItems.addAll(listItems)
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Null items gives type -1. A position past the end throws.
        val item = items?.get(position)

        return when (item) {
            is GroupListItemHeader -> 0
            is GroupListItemGroup -> 1
            else -> -1
        }
    }

    override fun createRowView(parent: ViewGroup, viewType: Int): BasePresenter {
        return when (viewType) {
            0 -> GroupListPresenter(parent, 0)
            1 -> GroupListPresenter(parent, 1)
            else -> throw IllegalArgumentException()
        }
    }

    override fun itemAt(position: Int): Any? = items?.get(position)
}
