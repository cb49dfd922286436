/*
 * Supplies TV channel groups to a content grid and forwards grid callbacks, with contextKey
 * choosing the behaviour in every method. With key 0 it lists every TV group as a
 * CheckBoxGridItem, whose checked state shows whether the group is shown. With any other key it
 * lists only visible TV groups as GroupItem entries. Each callback goes either to the tvGroups
 * fragment or to the ContentGridCallback default, and the choice is made separately in each method
 * from the same key.
 */
package app.checkable

import app.fragment.hilt.Checkable
import app.fragment.hilt.GroupProvider
import app.fragment.hilt.GroupSetupHelper
import activity.GridItem
import app.live.group.Server
import app.live2.ChannelType
import contentgrid.ContentGridCallback
import contentgrid.DefaultContentGridSource
import sports.contract.ScoreboardSource
import ui.grouplist.GroupListFragment
import ui.grouplist.PinnedGroupItem as GroupItem

class GridSectionProvider(val contextKey: Int) : DefaultContentGridSource(), GroupSetupHelper, ContentGridCallback, GroupProvider {

    /** The live TV groups' store of shown and pinned state, as Manage groups changes it. */
    private val tvGroups = GroupListFragment()

    override fun onItemsAdded(list: ArrayList<Checkable>, animate: Boolean) {
        when(contextKey){
            0 -> {
                tvGroups.onItemsAdded(list, animate)
            }else -> {
                super<ContentGridCallback>.onItemsAdded(list, animate)
            }
        }

    }

    /**
     * The branches here run the other way from the item callbacks: key 0 uses the
     * ContentGridCallback default and any other key goes to tvGroups.
     */
    override fun onSectionChanged(scoreboardSource: ScoreboardSource, animate: Boolean) {

        when(contextKey){
            0 -> {
                super<ContentGridCallback>.onSectionChanged(scoreboardSource, animate)
            }else -> {
                tvGroups.onSectionChanged(scoreboardSource, animate)
            }
        }

    }

    /**
     * Fixed at 1 whatever the contextKey.
     */
    override val type: Int
        get() = 1

    override fun onItemChanged(itemCallback: Checkable, animate: Boolean) {
        when(contextKey){
            0 -> {
                tvGroups.onItemChanged(itemCallback, animate)
            }else -> {
                super<ContentGridCallback>.onItemChanged(itemCallback, animate)
            }
        }

    }

    /**
     * Each call builds a new list from the server's current TV groups, so an empty group list
     * gives an empty list.
     */
    override fun getItems(server: Server) : ArrayList<GridItem> {

        when(contextKey){
            0 -> {
                val groups = server.getGroups(ChannelType.TV)
                val list = ArrayList<GridItem>()
                for (group in groups){
                    val item = CheckBoxGridItem(group)
                    list.add(item)
                }
                return list
            }else -> {
                val groups = server.getVisibleGroups(ChannelType.TV)
                val list = ArrayList<GridItem>()
                for (group in groups){
                    val item = GroupItem(group)
                    list.add(item)
                }
                return list
            }
        }
    }

}
