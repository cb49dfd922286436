package ui.grouplist

import android.content.res.Resources
import app.checkable.CheckBoxGridItem
import app.channel.state.ChannelMappings
import app.channel.state.PinnedGroups
import app.fragment.hilt.Checkable
import app.live.group.Server
import app.live2.ChannelType
import app.live3.LiveManager
import channel.group.VisibleGroup
import contentgrid.DefaultContentGridSource
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import live.db.coroutines.LiveDbMgr
import live.db.coroutines.SetOptGroupHiddenAction
import managegroups.GroupDataSource
import managegroups.PinStickyGridData
import managegroups.ServerStickyGridData
import provider.DataSources
import showhide.StickableGridData
import sports.contract.ScoreboardSource

/**
 * Manage-groups source for the live TV groups of the enabled OTT servers. Lists are grouped by
 * server, each under a header with the server name. Show/hide and pin changes are applied to the
 * groups at once and stored through the live database queue.
 */
class GroupListFragment : DefaultContentGridSource(), GroupDataSource {

    private val liveManager: LiveManager
        get() = LiveManager.instance

    private fun servers(): List<Server> = liveManager.channelMgr.ottServers.servers.filter { it.enabled }

    private fun allGroups(): List<VisibleGroup> = servers().flatMap { it.getAllGroups(ChannelType.TV) }

    /** The pinned TV groups as the live screen's "my groups" holds them, in pin order. */
    private val pinnedTvGroups: ArrayList<VisibleGroup>
        get() = liveManager.channelMgr.localGroups.pinnedState.pinnedTvGroups

    /** Pinned groups of the enabled servers, in pin order. */
    private fun pinnedGroups(): List<VisibleGroup> {
        val serverIds = servers().map { it.id }
        return pinnedTvGroups.filter { it.uid.serverId in serverIds }
    }

    private fun withServerHeaders(groupsOf: (Server) -> List<VisibleGroup>, toItem: (VisibleGroup) -> Any): ArrayList<Any> {
        val result = ArrayList<Any>()
        for (server in servers()) {
            val groups = groupsOf(server)
            if (groups.isEmpty()) continue
            result.add(ServerStickyGridData(server.name))
            groups.mapTo(result, toItem)
        }
        return result
    }

    /** Hiding a pinned group also takes it out of the pinned groups, so that asks first. */
    override fun canHide(item: StickableGridData): Boolean = (item.item as? VisibleGroup)?.isPinned == true

    override fun getAllGroups(): ArrayList<Any> =
        withServerHeaders({ it.getAllGroups(ChannelType.TV) }) { CheckBoxGridItem(it) }

    override fun getPinnedGroups(): ArrayList<Any> = ArrayList(pinnedGroups().map { PinnedGroupItem(it) })

    /**
     * The pinned groups under the "pinned groups" header, then every other shown group by server.
     */
    override fun getShownGroups(resources: Resources): ArrayList<Any> {
        val result = ArrayList<Any>()
        result.add(PinStickyGridData(resources))
        pinnedGroups().filter { it.isShown() }.mapTo(result) { PinnedGroupItem(it) }
        result.addAll(withServerHeaders({ server ->
            server.getAllGroups(ChannelType.TV).filter { it.isShown() && !it.isPinned }
        }) { PinnedGroupItem(it) })
        return result
    }

    override fun getGroupCount(): Int = allGroups().size

    override fun getPinnedCount(): Int = allGroups().count { it.isPinned }

    override fun onItemsAdded(itemList: ArrayList<Checkable>, show: Boolean) {
        setShown(itemList.mapNotNull { it.item as? VisibleGroup }, show)
    }

    override fun onItemChanged(item: Checkable, scrollToItem: Boolean) {
        (item.item as? VisibleGroup)?.let { setShown(listOf(it), scrollToItem) }
    }

    /**
     * Hidden groups take their channels out of the favorites and are stored as hidden; shown ones
     * get those channels back and lose the stored flag. A hidden pinned group is unpinned.
     */
    private fun setShown(groups: List<VisibleGroup>, shown: Boolean) {
        if (groups.isEmpty()) return
        for (group in groups) {
            group.visible = shown
            if (!shown && group.isPinned) {
                setPinned(group, false)
            }
            val uid = group.uid
            val typeIndex = ChannelMappings.streamTypeToIndex(uid.streamType)
            // SetOptGroupHiddenAction's last argument is the hidden flag.
            LiveDbMgr.enqueueJob(
                LiveDbMgr.scope.launch(start = CoroutineStart.LAZY) {
                    SetOptGroupHiddenAction(uid.serverId, typeIndex, uid.groupId, !shown).run()
                }
            )
        }
        val favorites = liveManager.channelMgr.favorites
        if (shown) {
            favorites.removeGroups(ArrayList(groups))
        } else {
            favorites.hideChannels(ArrayList(groups))
        }
        for (listener in liveManager.channelMgr.listeners) {
            listener.onUpdated()
        }
    }

    override fun onSectionChanged(newSection: ScoreboardSource, scrollToNewSection: Boolean) {
        (newSection.item as? VisibleGroup)?.let { setPinned(it, scrollToNewSection) }
    }

    /**
     * A newly pinned group goes to the end of the pinned list; an unpinned one leaves it and the
     * others keep their order, renumbered.
     */
    private fun setPinned(group: VisibleGroup, pinned: Boolean) {
        group.isPinned = pinned
        if (pinned) {
            if (!pinnedTvGroups.contains(group)) pinnedTvGroups.add(group)
            DataSources.pinnedGroups.setPinned(group.uid, true, pinnedTvGroups.indexOf(group))
        } else {
            pinnedTvGroups.remove(group)
            DataSources.pinnedGroups.setPinned(group.uid, false, 0)
            pinnedTvGroups.forEachIndexed { index, pinnedGroup -> PinnedGroups.setGroupOrder(index, pinnedGroup) }
        }
    }

    /**
     * The two groups trade places: the first takes toPosition and the second fromPosition.
     */
    override fun onItemsMoved(
        fromSection: ScoreboardSource,
        toSection: ScoreboardSource,
        fromPosition: Int,
        toPosition: Int,
    ) {
        val from = fromSection.item as? VisibleGroup
        val to = toSection.item as? VisibleGroup
        if (from != null && to != null) {
            val fromIndex = pinnedTvGroups.indexOf(from)
            val toIndex = pinnedTvGroups.indexOf(to)
            if (fromIndex >= 0 && toIndex >= 0) java.util.Collections.swap(pinnedTvGroups, fromIndex, toIndex)
        }
        from?.let { PinnedGroups.setGroupOrder(toPosition, it) }
        to?.let { PinnedGroups.setGroupOrder(fromPosition, it) }
    }
}
