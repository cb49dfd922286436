/*
 * Drives a TV live screen's three linked columns: servers, the groups of those servers, and the
 * channels of the chosen group. bind attaches the adapters and builds every list from LiveMgr,
 * then selects the live group and its server. After that, key events, selection handlers and
 * refresh keep the three columns consistent. The channel adapter holds two lists, originalChannels
 * and a possibly narrowed channels. filterByNumber, the watchlist listener and onFavoriteChanged
 * edit them, and clearPendingChanges puts the full list back. When a PIP host is in PIP, rows,
 * numbering and the highlighted channel follow LiveMgr's pip channel and group instead of the live
 * ones.
 */
package tv.solvinia.mol3.live.view

import android.animation.ValueAnimator
import android.content.Context
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.live.AnimatorCallbackListener
import app.live.ChannelSelectedListener
import app.live.LiveListActionHandler
import app.live.ServerGroupListHider
import app.live.ServerGroupSelectedListener
import app.live.ServerSelectedListener
import app.live.list.GroupListAdapter
import app.live.list.GroupListItemGroup
import app.live.list.ItemToChannelMapper
import app.live.list.ServerListAdapter
import app.live.list.ServerListItem
import app.live2.ChannelMark
import app.live2.LivePrefs
import app.live3.ChannelPlayChecker
import app.live3.LiveMgr
import app.mapper.DataMappers
import app.prefs.Preferences
import app.screen.Logger2
import channel.group.FavGroup
import channel.group.Group
import channel.group.WatchlistGroup
import channel.model.DisappearedFavChannel
import channel.model.FavChannel
import kotlinx.coroutines.Job
import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.adapter.ChannelListAdapter.ChannelListItem as ChannelListData
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.live.channel.Channel
import watchlist.WatchlistMgr

/**
 * When pipHost is null, the lists never follow PIP state. When applyGroupOnKeyRight is false, key
 * right in the group column only consumes the key, and getIsPip reports true.
 */
class LiveChannelListPolicy(
    private val context: Context,
    private val channelListView: LiveVerticalGridView,
    val channelAdapter: ChannelListAdapter,
    private val serverGroupLayout: ServerGroupListLayout,
    private val pipHost: LiveChannelListSelectorListener? = null,
    private val applyGroupOnKeyRight: Boolean = true,
) {
    /**
     * Receives list changes, resets and live or group item updates, and may stay null.
     */
    var listener: ChannelListListener? = null
    /**
     * Cancelled by release, clearPendingChanges, hide and key right from the server column. hide
     * also checks whether it is still active.
     */
    var channelJob: Job? = null
    var groupJob: Job? = null
    /**
     * Cancelled before any group change and in release and clearPendingChanges, so an earlier
     * queued change cannot land after a newer one.
     */
    var pendingJob: Job? = null
    /**
     * When set, refresh scrolls to this channel instead of the live channel it is given.
     */
    var pendingChannel: Channel? = null
    var serverItem: ServerListItem? = null

    /**
     * Both views are read from the layout once, at construction.
     */
    private val serverListView = serverGroupLayout.serverListView
    private val groupListView = serverGroupLayout.groupListView
    private val serverListAdapter = ServerListAdapter()
    private val groupListAdapter = GroupListAdapter()

    /**
     * The val channelAdapter already produces a JVM getter named getChannelAdapter, so this
     * explicit function needs a different JVM name to avoid a signature clash. getListener below
     * is renamed for the same reason.
     */
    @JvmName("requireChannelAdapter")
    fun getChannelAdapter(): ChannelListAdapter = channelAdapter

    @JvmName("channelListListener")
    fun getListener(): ChannelListListener? = listener

    fun getGroupListView() = groupListView

    fun getServerListAdapter(): ServerListAdapter = serverListAdapter

    fun getServerListView(): LiveVerticalGridView = serverListView

    fun getContext(): Context = context

    fun getServerGroupLayout(): ServerGroupListLayout = serverGroupLayout

    /** True when a selected group is applied on selection (after a short delay), not on key right. */
    fun getIsPip(): Boolean = !applyGroupOnKeyRight
    /**
     * Acts only while the shown group is a WatchlistGroup. It appends rows for channels not yet
     * listed and never removes or reorders existing rows.
     */
    private val listener2: WatchlistMgr.WatchlistListener =
        object : WatchlistMgr.WatchlistListener {
            override fun onWatchlistChannels(channels: ArrayList<Channel>) {
                val watchlist = currentGroup() as? WatchlistGroup ?: return

                var channel: Channel
                var number: String
                var enabled: Boolean
                var selected: Boolean

                val channelList = ArrayList<ChannelListData>()
                for (pos in channels.indices) {
                    channel = channels[pos]

                    // With group numbering on, the label is the channel's 1-based position in the
                    // watchlist group. For example, the third channel gets "3", and a channel
                    // missing from the group gets "0" because indexOfFirst returns -1.
                    number = if (Preferences.getBoolean("pref_group_channel_numbering", true)) {
                        channelLabelFor(channel, watchlist)
                    } else {
                        channel.majorNumberText
                    }

                    // Rows are always enabled outside PIP. In PIP, a row is enabled only when
                    // isPipPlayable passes.
                    enabled = pipHost == null ||
                            !pipHost.liveActivity.pipState.isPip ||
                            isPipPlayable(channel)
                    selected = channel == currentChannel()

                    channelList.add(ChannelListData(channel, number, enabled, selected))
                }

                for (item in channelList) {
                    val originalChannels = channelAdapter.originalChannels
                    // An item equal to one already in the full list is skipped, so repeated
                    // callbacks do not add duplicate rows.
                    if (!originalChannels.items.contains(item)) {
                        originalChannels.add(item)
                        // the shown list only takes the item when it is unfiltered or the item passes the favorite filter
                        if (originalChannels == channelAdapter.channels || (
                                    channelAdapter.groupOfChannelList.isCustom &&
                                            LivePrefs.SortPrefs.isOnlyFavoriteFilter() &&
                                            item.channel.hasFavGroups())
                        ) {
                            // The row is added first, so size - 1 is its new index for the insert
                            // notification.
                            channelAdapter.channels.add(item)
                            channelAdapter.notifyItemInserted(channelAdapter.channels.items.size - 1)
                        }
                    }
                }
                // Reports fromPip as false and an empty flag taken from the shown list, not the
                // full list.
                listener?.onChannelListChanged(watchlist, false, channelAdapter.channels.items.isEmpty())
            }
        }

    /** The live screen whose PIP state the lists follow. */
    interface PipProvider : LiveChannelListSelectorListener

    /**
     * Callbacks for the owning screen. fromPip is true only when selectGroup leaves a group
     * without rows because it can be shown in PIP.
     */
    interface ChannelListListener {
        fun onChannelListChanged(group: Group?, fromPip: Boolean, empty: Boolean)
        fun onLiveItemChanged(channel: Channel?, group: Group?)
        fun onGroupItemChanged(group: Group?, channel: Channel?)
        fun onReset()
    }

    interface LiveChannelListSelectorListener {
        val liveActivity: LiveActivity
    }

    /**
     * Order matters here. setChannelList fixes groupOfChannelList, and selectGroupPosition then
     * gives the group column a valid position. Only after that can selectedGroupItem, which
     * requires a position of 0 or more, supply the server to select.
     */
    fun bind() {
        serverListAdapter.clickListener = LiveListActionHandler(this, 3)
        serverListView.adapter = serverListAdapter
        serverListView.setOnChildViewHolderSelectedListener(ServerSelectedListener(this))

        val liveMgr = LiveMgr.get()
        val serverList = serverListAdapter.setServers(liveMgr.getChannelMgr().getServers(true))
        groupListAdapter.buildItems(context, liveMgr.liveStreamType, serverList)
        groupListAdapter.clickListener = LiveListActionHandler(this, 1)
        groupListAdapter.host = LiveListActionHandler(this, 2)
        groupListView.adapter = groupListAdapter
        groupListView.setOnChildViewHolderSelectedListener(ServerGroupSelectedListener(this))

        // With PREVENT, RecyclerView does not restore saved state for this adapter, so the
        // selection comes only from scrollToChannel.
        channelAdapter.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT
        channelAdapter.clickListener = LiveListActionHandler(this, 0)
        channelListView.adapter = channelAdapter
        channelListView.setOnChildViewHolderSelectedListener(ChannelSelectedListener(this))

        // In PIP this is LiveMgr's pip group; otherwise it is the live group.
        val group = liveGroup()
        setChannelList(group, true)
        selectGroupPosition(channelAdapter.groupOfChannelList)

        // select server
        val index = serverListAdapter.indexOfServer(selectedGroupItem().displayServerId)
        // The position is written only when it differs from the current one.
        if (serverListView.selectedPosition != index) {
            serverListView.selectedPosition = index
        }
    }

    /**
     * Detaches the channel adapter; refresh attaches it again.
     */
    fun release() {
        channelJob?.cancel()
        pendingJob?.cancel()
        channelListView.adapter = null
    }

    /**
     * Turns the favorite filter off first, so the live channel's row can be found before it is
     * selected.
     */
    fun applyLiveChannel(liveChannel: Channel) {
        channelAdapter.enableFavoriteFilter(false)
        scrollToChannel(liveChannel)
    }

    /**
     * Returns true only when the shown list differed from the full list and was restored and fully
     * rebound.
     */
    fun clearPendingChanges(): Boolean {
        channelJob?.cancel()
        pendingJob?.cancel()

        val isNeedReset = channelAdapter.originalChannels != channelAdapter.channels
        if (isNeedReset) {
            channelAdapter.restoreChannels()
            channelAdapter.notifyDataSetChanged()
        }
        return isNeedReset
    }

    fun containsChannel(channel: Channel): Boolean {
        val channels = channelAdapter.channels.items
        return channels.any { it.channel == channel }
    }

    /**
     * Only key-down events are handled. Left moves focus from the group column to the server
     * column. Right from the server column moves focus to groups and picks that server's first
     * group. Right in the group column is always consumed, but it applies the group only when
     * applyGroupOnKeyRight is set. Every other key returns false.
     */
    fun onKeyEvent(event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) {
            return false
        }

        if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // handle server - group navigation
            if (serverGroupLayout.groupListView.hasFocus()) {
                serverGroupLayout.serverListView.requestFocus()
                return true
            }
        } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // handle server - group navigation
            if (serverGroupLayout.serverListView.hasFocus()) {
                serverGroupLayout.groupListView.requestFocus()

                channelJob?.cancel()

                // select group changed
                val serverPosition = serverListView.selectedPosition
                val server = serverListAdapter.items?.get(serverPosition) as ServerListItem
                selectServer(server)
                return true
            } else if (groupListView.hasFocus()) {
                // apply new group
                if (applyGroupOnKeyRight) {
                    // The group comes from the group column's selection, not from the group
                    // currently listed.
                    val group: Group = selectedGroupItem().group
                    pendingJob?.cancel()
                    selectGroup(group)
                    // onReset follows the group change.
                    listener?.onReset()
                }
                return true
            }
        }
        return false
    }

    /**
     * Narrows the shown rows in place to labels that start with the digits, while originalChannels
     * stays whole for clearPendingChanges. For example, 1 keeps "1", "10" and "12" but drops "21".
     * Returns the first kept channel, or null when nothing matches.
     */
    fun filterByNumber(number: Int): Channel? {
        var channel: Channel? = null
        val originGroup = channelAdapter.groupOfChannelList
        // The rows are copied before the clear below, because the copy is the source for the
        // prefix match.
        val originChannels = ArrayList(channelAdapter.channels.items)

        val numText = number.toString()
        channelAdapter.channels.items.clear()

        for (i in originChannels.indices) {
            if (originChannels[i].number.startsWith(numText)) {
                channelAdapter.channels.add(originChannels[i])
            }
        }

        // With group numbering off and DataMappers.toInt of the FavGroup test non-zero, the kept
        // rows are reordered by sortWithFavoritesFirst.
        if (!Preferences.getBoolean("pref_group_channel_numbering", true) &&
            DataMappers.toInt(originGroup is FavGroup) != 0
        ) {
            DataMappers.sortWithFavoritesFirst(channelAdapter.channels.items, ItemToChannelMapper())
        }

        val reducedChannels = channelAdapter.channels.items
        channelAdapter.notifyDataSetChanged()

        if (!reducedChannels.isEmpty()) {
            val firstChannel: Channel = reducedChannels[0].channel
            scrollToChannel(firstChannel)
            channel = reducedChannels[0].channel
        }
        return channel
    }

    /**
     * Replaces both adapter lists with fresh rows for the group and rebinds everything. The
     * current channel is selected only when asked, falling back to row 0. The listener is then
     * told whether the list is empty.
     */
    fun setChannelList(group: Group?, scrollToChannel: Boolean) {
        val channels = buildChannelList(group)
        Logger2.logInfo(TAG, "setChannelList - $group, channelList size: ${channels.size}")

        channelAdapter.setChannelList(group, channels)
        channelAdapter.notifyDataSetChanged()
        if (scrollToChannel) {
            scrollToChannel(currentChannel())
        }
        listener?.onChannelListChanged(group, false, channels.isEmpty())
    }

    /**
     * Re-selecting the listed group does nothing, except for a WatchlistGroup, which is always
     * rebuilt because its channels change.
     */
    fun selectGroup(group: Group) {
        val isSkip = (group !is WatchlistGroup &&
                channelAdapter.groupOfChannelList == group)
        if (isSkip) {
            return  // skip
        }

        // A group that can be shown in PIP keeps the selected group item's group in the adapter
        // with no rows, and the listener receives fromPip and empty as true.
        if (!LiveMgr.get().canShowPip(group)) {
            setChannelList(group, true)
        } else {
            // set datas to keep group (but has no channels)
            channelAdapter.setChannelList(selectedGroupItem().group, null)
            channelAdapter.notifyDataSetChanged()
            listener?.onChannelListChanged(group, true, true)
        }
    }

    /**
     * Moves the group column to the group before applying it, so selectGroup sees the new
     * selection.
     */
    fun changeGroup(group: Group) {
        Logger2.logInfo(TAG, "changeGroup - $group")

        // clear previous channel change job for setChannelList(group, true)
        pendingJob?.cancel()

        selectGroupPosition(group)
        selectGroup(group)

        // built again only for its side effects (recent channels update, logging)
        buildChannelList(group)
    }

    /**
     * Unlike changeGroup, this ignores the same-group skip and the PIP check and always rebuilds
     * and selects the current channel.
     */
    fun changeGroupForce(group: Group) {
        Logger2.logInfo(TAG, "changeGroupForce - $group")

        // clear previous channel change job for setChannelList(group, true)
        pendingJob?.cancel()

        selectGroupPosition(group)
        setChannelList(group, true)
    }

    /**
     * Rebuilds the listed group without moving the selection.
     */
    fun reloadCurrentGroup() {
        setChannelList(channelAdapter.groupOfChannelList, false)
    }

    fun show() {
        // Cancelling first stops an earlier show or hide from writing translation at the same
        // time. The panel slides from -moveDistance to 0 over 200 ms.
        serverGroupLayout.moveAnimator?.cancel()
        serverGroupLayout.visibility = View.VISIBLE
        // Focus goes to the group column, not the server column.
        serverGroupLayout.groupListView.requestFocus()
        val animator = ValueAnimator.ofFloat(-serverGroupLayout.moveDistance, 0.0f)
        animator.duration = 200L
        animator.addUpdateListener(serverGroupLayout.liveCallback)
        animator.start()
        serverGroupLayout.moveAnimator = animator
        serverGroupLayout.moveSubViews(true, true)
    }

    /**
     * Whichever path runs, any running animator is cancelled first. The animated path slides from
     * 0 to -moveDistance over 200 ms and lets ServerGroupListHider finish. The immediate path
     * hides, clears focus and sets the final translation directly.
     */
    fun hide(animation: Boolean) {
        // While channelJob is still active, the server column is snapped back to the server of the
        // selected group.
        if (channelJob?.isActive == true) {
            val groupItem = selectedGroupItem()
            serverListView.selectedPosition =
                serverListAdapter.indexOfServer(groupItem.displayServerId)
        }
        channelJob?.cancel()

        serverGroupLayout.moveAnimator?.cancel()
        val width = serverGroupLayout.moveDistance
        if (animation) {
            val animator = ValueAnimator.ofFloat(0.0f, -width)
            animator.duration = 200L
            animator.addUpdateListener(serverGroupLayout.liveCallback)
            val hider = ServerGroupListHider(serverGroupLayout)
            animator.addListener(AnimatorCallbackListener(hider, hider))
            animator.start()
            serverGroupLayout.moveAnimator = animator
            serverGroupLayout.moveSubViews(false, true)
        } else {
            serverGroupLayout.visibility = View.INVISIBLE
            serverGroupLayout.clearFocus()
            serverGroupLayout.anchorView.translationX = -width
            serverGroupLayout.moveSubViews(false, false)
        }
    }

    /**
     * Rebuilds the server and group columns and reattaches the channel adapter, which release may
     * have cleared. It then keeps the listed group only if its server and the group still exist.
     * Otherwise it switches to liveGroup, and a kept group that cannot be shown in PIP is
     * reloaded. Last, it highlights the live channel and group.
     */
    fun refresh(liveChannel: Channel, liveGroup: Group) {
        val liveMgr = LiveMgr.get()
        val serverList = liveMgr.getChannelMgr().getServers(true)

        val serverItems = serverListAdapter.setServers(serverList)
        serverListAdapter.notifyDataSetChanged()

        groupListAdapter.buildItems(context, liveMgr.liveStreamType, serverItems)
        groupListAdapter.notifyDataSetChanged()

        channelListView.adapter = channelAdapter
        scrollToChannel(pendingChannel ?: liveChannel)

        val server =
            serverItems.firstOrNull { it.server.id == channelAdapter.groupOfChannelList.uid.serverId }
        if (server == null) {
            changeGroup(liveGroup)
        } else if (LiveMgr.get().getChannelMgr()
                .getGroup(channelAdapter.groupOfChannelList.uid) == null
        ) {
            changeGroup(liveGroup)
        } else if (!LiveMgr.get().canShowPip(channelAdapter.groupOfChannelList)) {
            reloadCurrentGroup()
        }

        updateLiveItem(liveChannel, liveGroup)
    }

    /**
     * Throws IllegalArgumentException when the group column has no selection (-1). Otherwise it
     * casts the selected item to GroupListItemGroup.
     */
    fun selectedGroupItem(): GroupListItemGroup {
        require(groupListView.selectedPosition >= 0) {
            "invalid groupList selected position - " + groupListView.selectedPosition
        }
        val position = groupListView.selectedPosition
        return groupListAdapter.items?.get(position) as GroupListItemGroup
    }

    fun hasServerFocus(): Boolean {
        return serverGroupLayout.hasFocus()
    }

    /**
     * Returns null when the selection is -1 or lies beyond the current rows, for example right
     * after filterByNumber shrinks the list.
     */
    fun selectedChannel(): Channel? {
        val position = channelListView.selectedPosition
        if (position >= 0 && position < channelAdapter.itemCount) {
            return channelAdapter.channels.items[position].channel
        }
        return null
    }

    companion object {
        private const val TAG = "LiveChannelListPolicy"

        /**
         * A channel is playable in PIP only when it is not a DisappearedFavChannel, is not the
         * live channel itself, and passes the PIP rule check against the live and recording
         * channels.
         */
        private fun isPipPlayable(channel: Channel): Boolean {
            return channel !is DisappearedFavChannel && (channel != LiveMgr.get().liveChannel) && ChannelPlayChecker.TnChannelRules.canPlayPip(
                channel,
                LiveMgr.get().liveChannel,
                LiveMgr.getRecController().currentChannel
            )
        }

        @JvmStatic
        fun channelLabelFor(bind: Channel, group: Group): String {
            val bindId = bind.uid
            val index = group.channels.indexOfFirst { it.uid == bindId }
            return channelLabel(index, bind)
        }

        private fun channelLabel(index: Int, bind: Channel): String {
            return if (Preferences.getBoolean("pref_group_channel_numbering", true)) {
                (index + 1).toString()
            } else {
                bind.majorNumberText
            }
        }
    }

    /**
     * Group must be non-null; the !! below throws otherwise. In PIP, an empty group or one whose
     * first channel is a FavChannel gives no rows, and a missing live channel throws
     * IllegalStateException. Outside PIP, every channel gets a row, disabled only for a
     * DisappearedFavChannel.
     */
    private fun buildChannelList(group: Group?): ArrayList<ChannelListData> {
        if (group is WatchlistGroup) {
            // Opening a WatchlistGroup refreshes LiveMgr's recent channels before its rows are
            // built.
            LiveMgr.get().updateRecentChannels()
        }

        var channel: Channel
        var number: String
        var enabled: Boolean
        var selected: Boolean

        val channelList = ArrayList<ChannelListData>()

        if (pipHost != null && pipHost.liveActivity.pipState.isPip) {
            // for PIP mode
            val pipChannels = ArrayList(group!!.channels)

            if (pipChannels.isEmpty()) {
                Logger2.logError2(TAG, "getChListItemsPip has no channels")
                return channelList
            } else if (pipChannels[0] is FavChannel) {
                Logger2.logError2(TAG, "getChListItemsPip - dummy channel")
                return channelList
            } else {
                if (LiveMgr.get().liveChannel == null) {
                    throw java.lang.IllegalStateException("invalid live channel")
                }

                for (index in pipChannels.indices) {
                    channel = pipChannels[index]

                    number = channelLabel(index, channel)
                    enabled = isPipPlayable(channel)
                    selected = (channel == currentChannel())

                    channelList.add(ChannelListData(channel, number, enabled, selected))
                }
            }
        } else {
            for (pos in group!!.channels.indices) {
                channel = group.channels[pos]

                number = channelLabel(pos, channel)
                enabled = channel !is DisappearedFavChannel
                selected = (channel == currentChannel())

                channelList.add(ChannelListData(channel, number, enabled, selected))
            }
        }
        return channelList
    }

    /**
     * Follows the same PIP test as liveGroup, and the !! throws when LiveMgr has no such channel.
     */
    fun currentChannel(): Channel {
        val usePipChannel =
            (pipHost != null && pipHost.liveActivity.pipState.isPip)
        return if (usePipChannel) {
            LiveMgr.get().pipChannel!!
        } else {
            LiveMgr.get().liveChannel!!
        }
    }

    fun currentGroup(): Group {
        return channelAdapter.groupOfChannelList
    }

    val currentGroup: Group
        get() = currentGroup()

    /** The group the list shows (currentGroup), whose lock decides whether it may list channels. */
    fun getMode(): Group = currentGroup()

    /** Rebuilds the shown group's rows from its channels, as after a new sort order. */
    fun reset() {
        // Pending changes are cleared first, so the reload starts from the full list with no job
        // still running.
        clearPendingChanges()
        reloadCurrentGroup()
    }

    /** Moves the selection to the channel's row; row 0 when it is not shown. */
    fun selectChannel(channel: Channel?) {
        if (channel != null) {
            scrollToChannel(channel)
        }
    }

    /**
     * Used by bind to pick the group listed first; its !! throws when LiveMgr has none.
     */
    fun liveGroup(): Group {
        val isPip = (pipHost != null && pipHost.liveActivity.pipState.isPip)
        return if (isPip) {
            LiveMgr.get().pipGroup!!
        } else {
            LiveMgr.get().liveGroup!!
        }
    }

    fun isChannelListEmpty(): Boolean {
        return channelAdapter.channels.items.isEmpty()
    }

    /**
     * Rebinds every row without changing their number, and does nothing when the list is empty.
     */
    fun refreshChannelItems() {
        val channelCount = channelAdapter.itemCount

        if (channelCount > 0) {
            channelAdapter.notifyItemRangeChanged(0, channelCount)
        }
    }

    /**
     * Only when the server differs from the selected group's server does the group column jump, to
     * the first group whose displayServerId matches, or to row 0 when none does.
     */
    fun selectServer(serverListItem: ServerListItem) {
        val groupItem = selectedGroupItem()
        val serverId = serverListItem.server.id

        if (groupItem.displayServerId != serverId) {
            // change groups: first group of the server, or the top of the list
            var restorePosition = 0
            val items = groupListAdapter.items
            if (items != null) {
                for ((index, item) in items.withIndex()) {
                    if (item is GroupListItemGroup && item.displayServerId == serverId) {
                        restorePosition = index
                        break
                    }
                }
            }

            groupListView.selectedPosition = restorePosition
            groupListView.requestLayout()
        }
    }

    /**
     * Both this and registerListener throw when WatchlistMgr has no instance.
     */
    fun unregisterListener() {
        val watchlistMgr = requireNotNull(WatchlistMgr.instance)
        watchlistMgr.listeners.remove(listener2)
    }

    /**
     * The contains check makes repeated registration add the listener only once.
     */
    fun registerListener() {
        val watchlistMgr = requireNotNull(WatchlistMgr.instance)
        val listeners = watchlistMgr.listeners
        if (!listeners.contains(listener2)) {
            listeners.add(listener2)
        }
    }

    /**
     * Falls back to row 0 when the group is not in the column, and writes the position only when
     * it changes.
     */
    private fun selectGroupPosition(group: Group) {
        var findIndex = 0
        val items = groupListAdapter.items
        if (items != null) {
            for ((index, item) in items.withIndex()) {
                if (item is GroupListItemGroup && item.group == group) {
                    findIndex = index
                    break
                }
            }
        }
        if (findIndex != groupListView.selectedPosition) {
            groupListView.selectedPosition = findIndex
        }
    }

    /**
     * Searches the shown rows by channel equality and selects the first match, or row 0 when the
     * channel is absent or the list is empty.
     */
    fun scrollToChannel(channel: Channel) {
        var selectIndex = 0
        for (index in 0 until channelAdapter.itemCount) {
            if (channelAdapter.channels.items[index].channel == channel) {
                selectIndex = index
                break
            }
        }
        channelListView.selectedPosition = selectIndex
    }

    /**
     * Updates the selected flag only on rows whose state changes. It sets isSelected directly on
     * the matching bound holder instead of notifying the adapter. Group rows are updated only
     * where a view holder is currently laid out.
     */
    fun updateLiveItem(channel: Channel, group: Group) {
        // update & check
        val length = channelAdapter.itemCount
        var channelItem: ChannelListData
        var isSelected: Boolean
        for (pos in 0 until length) {
            channelItem = channelAdapter.channels.items[pos]
            isSelected = (channel == channelItem.channel)
            if (isSelected != channelItem.selected) {
                channelItem.selected = isSelected
                val boundChannel = channelItem.channel
                val viewHolder = channelAdapter.mBoundHolders.firstOrNull {
                    (it.item as ChannelListData).channel == boundChannel
                }
                viewHolder?.itemView?.isSelected = isSelected
            }
        }

        // update & check
        val isSelected2 = { item: Any ->
            item is GroupListItemGroup && item.group == group
        }
        for (pos in 0 until groupListAdapter.itemCount) {
            val viewHolder = groupListView.findViewHolderForAdapterPosition(pos)
            if (viewHolder != null) {
                val isSelected = isSelected2(groupListAdapter.itemAt(pos)!!)
                if (isSelected != viewHolder.itemView.isSelected) {
                    viewHolder.itemView.isSelected = isSelected
                }
            }
        }
    }

    /**
     * Acts only when the channel is among the shown rows. In a FavGroup, a FAV change that drops
     * this group's id removes the row from both lists. Otherwise the row's channel is replaced and
     * rebound.
     */
    fun onFavoriteChanged(mark: ChannelMark, channel: Channel) {
        val position = channelAdapter.channels.indexOf(channel)

        if (position >= 0) {
            var isConsumed = false
            val group = channelAdapter.groupOfChannelList

            if (mark == ChannelMark.FAV) {
                if (group is FavGroup) {
                    val groupId = channelAdapter.groupOfChannelList.uid.groupId
                    val isRemoved = !channel.favGroupIds.contains(groupId)

                    if (isRemoved) {
                        val originalChannels = channelAdapter.originalChannels
                        originalChannels.items.removeAt(originalChannels.indexOf(channel))
                        val channels = channelAdapter.channels
                        channels.items.removeAt(channels.indexOf(channel))
                        channelAdapter.notifyItemRemoved(position)

                        if (Preferences.getBoolean("pref_group_channel_numbering", true)) {
                            // update remaining channel items at next position
                            val originItems: ArrayList<ChannelListData> = originalChannels.items

                            if (originItems.isNotEmpty()) {
                                // With numbering on, each label from the removed index onward in
                                // the full list drops by one, and the same item in the shown list
                                // gets the new label. For example, removing "3" turns "4" and "5"
                                // into "3" and "4".
                                for (offset in position until originalChannels.size()) {
                                    val channelItem = originItems[offset]
                                    val number = (channelItem.number.toInt() - 1).toString()

                                    // update original items
                                    originItems[offset].number = number

                                    // update filtered items
                                    val adjustIndex = channelAdapter.channels.items.indexOf(channelItem)
                                    if (adjustIndex >= 0) {
                                        channelAdapter.channels.items[adjustIndex].number = number
                                    }
                                }
                            }

                            if (channelAdapter.channels.items.isNotEmpty()) {
                                channelAdapter.notifyItemRangeChanged(
                                    position, channelAdapter.channels.size()
                                )
                            }
                        }
                        isConsumed = true
                    }
                }

                // A custom group showing favorites only loses a channel that no longer has any
                // favorite group, but from the shown list only.
                if (!isConsumed &&
                    channelAdapter.groupOfChannelList.isCustom &&
                    LivePrefs.SortPrefs.isOnlyFavoriteFilter() &&
                    !channel.hasFavGroups()
                ) {
                    val channels = channelAdapter.channels
                    channels.items.removeAt(channels.indexOf(channel))
                    channelAdapter.notifyItemRemoved(position)

                    // When that was the last row, the adapter's noFavoritesItem placeholder fills
                    // row 0.
                    if (channelAdapter.channels.items.isEmpty()) {
                        // to show empty list
                        channelAdapter.channels.add(channelAdapter.noFavoritesItem)
                        channelAdapter.notifyItemInserted(0)
                    }

                    isConsumed = true
                }
            }

            if (!isConsumed) {
                channelAdapter.channels.items[position].channel = channel
                channelAdapter.notifyItemChanged(position)
            }
        }
    }
}
