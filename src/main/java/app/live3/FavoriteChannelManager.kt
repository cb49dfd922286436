/*
 * Keeps the TV and radio favorite groups in memory and moves channels between them and a hidden
 * list. hideChannels takes channels out through forEachMatchingChannel and removeChannelFromMemory
 * and records each one with its source group. showChannelsMatching and removeGroups take entries
 * back out of that list and return them through restoreFavChannels. Each step that changes group
 * contents queues a lazily started database task on LiveDbMgr, and the public entry points then
 * tell the listeners. Any stream type other than TV or RADIO throws in getGroupList, so every
 * lookup by uid can throw as well.
 */
package app.live3

import live.db.coroutines.AddFavGroupTask
import live.db.coroutines.LiveDbMgr
import live.db.coroutines.UpdateFavGroupChannelsPositionTask
import channel.group.FavGroup
import channel.group.Group
import channel.group.VisibleGroup
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.AppUtils
import app.live2.ChannelType
import app.live2.LiveLog
import app.mapper.DataMappers
import app.channel.state.ChannelMappings
import app.channel.state.FavGroupToDb
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.molprovider.util.MClog

/**
 * Holds the TV and radio favorite groups, plus the channels taken out of them, so those channels
 * can be put back later.
 */
class FavoriteChannelManager {
    /**
     * Set only by notifyListeners, after all listeners have run, so it marks the last notified
     * change rather than the last database write.
     */
    var lastUpdateTime = 0L

    /** When CustomServer.loadFavorites last filled the groups from the database. */
    var lastLoadTimeMs = 0L
    val tvGroups = ArrayList<FavGroup>()
    val radioGroups = ArrayList<FavGroup>()
    /**
     * Each entry keeps the uid of the group it came from, so a restore puts the channel back into
     * that same group.
     */
    val hiddenChannels = ArrayList<FavChannelItem>()

    /**
     * Copy-on-write iteration walks a snapshot, so a listener may add or remove listeners inside
     * onChanged without disturbing notifyListeners.
     */
    val listeners = CopyOnWriteArrayList<ServerListener>()

    /**
     * Data class equality compares both fields, so the same channel hidden from two groups gives
     * two distinct entries.
     */
    data class FavChannelItem(
        val channel: Channel,
        val groupUid: Group.Uid
    )

    fun addGroup(group: FavGroup) {
        LiveLog.info(TAG, "addGroup - $group")
        val groupUid = group.uid
        val groups = getGroupList(groupUid.streamType)

        // The new group goes last: with three groups at positions 0 to 2, it gets position 3.
        group.position = groups.size
        groups.add(group)

        LiveLog.info("WrapperFav", "addFavGroup - $group")

        // Queue the insert of the new group on the database scope
        val task = AddFavGroupTask(
            groupUid.groupId,
            ChannelMappings.streamTypeToIndex(groupUid.streamType),
            group.name,
            group.position
        )
        // With LAZY start the insert does not run when it is created here, so the memory list is
        // already updated before the database sees the group.
        LiveDbMgr.enqueueJob(LiveDbMgr.scope.async(start = CoroutineStart.LAZY) { task.execute() })

        notifyListeners()
    }

    /**
     * Returns null when no group has this uid, but still throws for stream types other than TV
     * and RADIO.
     */
    fun findGroup(uid: Group.Uid): FavGroup? = getGroupList(uid.streamType)
        .firstOrNull { it.uid == uid }

    /**
     * Only TV and RADIO have lists; any other type throws IllegalArgumentException.
     */
    fun getGroupList(streamType: ChannelType) = when (streamType) {
        ChannelType.TV -> tvGroups
        ChannelType.RADIO -> radioGroups
        else -> throw IllegalArgumentException("getGroupListInternal - invalid stream type: $streamType, $this")
    }

    /**
     * For each visible group, removes from every group of the same stream type each channel whose
     * channel key equals that group's uid, and records it as hidden.
     */
    fun hideChannels(groups: ArrayList<VisibleGroup>) {
        val needHiddenGroups = ArrayList<FavGroup>()

        for (group in groups) {
            val streamType = group.uid.streamType
            val isGroupChannel: (Channel) -> Boolean = { favChannel -> group.uid == favChannel.toChannelKey() }
            forEachMatchingChannel(
                streamType,
                { _, favChannel -> isGroupChannel(favChannel) },
                { favGroup, favChannel ->
                    val hideChannelData = FavChannelItem(
                        groupUid = favGroup.uid,
                        channel = favChannel
                    )
                    // If the same channel and group pair is hidden again, it still gets only one
                    // entry.
                    if (!hiddenChannels.contains(hideChannelData)) {
                        hiddenChannels.add(hideChannelData)
                    }
                    // Each touched group is collected once, so it is written once after the loop
                    // instead of once per channel.
                    if (!needHiddenGroups.contains(favGroup)) {
                        needHiddenGroups.add(favGroup)
                    }
                }
            )
        }
        // Written after all removals, so each group's entity carries its full hidden list.
        updateFavGroupPositions(needHiddenGroups)

        LiveLog.info(TAG, "hideChannels group - hidden channel size:${hiddenChannels.size}")

        notifyListeners()
    }

    /**
     * Every item's group must exist, or require throws IllegalArgumentException after the earlier
     * items are already restored. Callers remove the items from hiddenChannels themselves. This
     * method writes nothing to the database and does not notify listeners.
     */
    fun restoreFavChannels(needRestoreChannels: ArrayList<FavChannelItem>) {
        for (needShowChannel in needRestoreChannels) {
            val groupUid = needShowChannel.groupUid
            val needShowGroup = findGroup(groupUid)
            require(needShowGroup != null) { "failed to found group - favData.groupUid:$groupUid, favDataList:$needRestoreChannels, tvGroupList:$tvGroups" }

            val channel = needShowChannel.channel
            needShowGroup.addChannel(channel)
            // Both lists are updated, mirroring removeChannelFromMemory.
            needShowGroup.channels2.add(channel)

            if (channel.favGroupIds.contains(groupUid.groupId).not()) {
                channel.updateFavGroup(groupUid.groupId, true)
            }
        }
        // Manual order leaves restored channels where they were added; any other option re-sorts
        // every TV and radio group.
        val sortOption = DataMappers.getFavSortOption(isLive = true)
        if (sortOption != SORT_MANUAL) {
            applyStreamMode(sortOption)
        }
    }

    fun showChannelsMatching(predicate: (FavChannelItem) -> Boolean) {
        val needShowChannels = arrayListOf<FavChannelItem>()
        val needUpdate = arrayListOf<FavGroup>()

        // A single removeIf pass both collects the matched entries and drops them from
        // hiddenChannels.
        hiddenChannels.removeIf { needShowData ->
            val isMatched = predicate(needShowData)
            if (isMatched) {
                val uid = needShowData.groupUid
                val group = findGroup(uid)
                if (group != null) {
                    // A group whose uid is not found is not added to the groups whose positions
                    // are rewritten.
                    if (!needUpdate.contains(group)) needUpdate.add(group)
                }

                needShowChannels.add(needShowData)
            }
            // Returning the match result makes removeIf remove exactly the entries that are about
            // to be restored.
            isMatched
        }

        LiveLog.info(TAG, "modeChannelToShown - need show fav size:${needShowChannels.size}")
        // Restoring runs first, so the written groups hold the restored channels and the hidden
        // lists no longer list them. No listeners are notified here.
        restoreFavChannels(needShowChannels)
        updateFavGroupPositions(needUpdate)
    }

    fun forEachMatchingChannel(
        streamType: ChannelType,
        predicate: (FavGroup, Channel) -> Boolean,
        action: (FavGroup, Channel) -> Unit
    ) {
        // Throws for stream types other than TV and RADIO.
        val groupList = getGroupList(streamType)
        for (group in groupList) {
            // Matches are gathered before any removal, because removing a channel while looping
            // would change the collection being looped over.
            val toRemove = arrayListOf<Channel>()
            for (channel in group.channels) {
                if (predicate(group, channel)) {
                    toRemove.add(channel)
                }
            }
            for (channel in toRemove) {
                removeChannelFromMemory(group, channel)
                // The action sees the channel after it has already left both of the group's lists
                // and lost its favorite mark.
                action(group, channel)
            }
        }
    }

    companion object {
        private const val TAG = "ChannelMgrFav"
        private const val SORT_MANUAL = 3

        /**
         * Changes only memory: it removes the channel from both lists and clears the group id on
         * the channel. Nothing is written to the database. The elapsed time is only logged.
         */
        fun removeChannelFromMemory(group: FavGroup, channel: Channel) {
            val startTime = System.currentTimeMillis()

            LiveLog.info(TAG, "removeMemoryChannel - $group, $channel")

            group.removeChannel(channel)
            group.channels2.remove(channel)
            channel.updateFavGroup(group.uid.groupId, false)

            val endTime = System.currentTimeMillis()

            LiveLog.debug(
                TAG,
                "removeMemoryChannel -  end - ${endTime - startTime}ms"
            )
        }
    }

    /**
     * The group lists stay as they are. Only hidden channels whose channel key equals one of the
     * given uids come back, and then listeners are notified.
     */
    fun removeGroups(groups: ArrayList<VisibleGroup>) {
        val groupsToRemove = arrayListOf<Group.Uid>()
        for (group in groups) {
            val uid = group.uid
            groupsToRemove.add(uid)
        }

        showChannelsMatching {
            groupsToRemove.contains(it.channel.toChannelKey())
        }
        notifyListeners()
    }

    fun updateFavGroupPositions(groups: ArrayList<FavGroup>) {
        val list = ArrayList<FavGroupToDb>()
        for (group in groups) {
            // For example, a group with two hidden entries becomes FavGroupToDb with those two
            // channels, so the stored record also keeps the channels that are hidden.
            val channels = arrayListOf<Channel>()
            hiddenChannels.filter { it.groupUid == group.uid }
                .forEach { channels.add(it.channel) }
            list.add(FavGroupToDb(group, channels))
        }
        val entities = list.mapTo(ArrayList()) { AppUtils.toFavoriteGroupEntity(it.favGroup, it.hiddenChannels) }
        MClog.d("LiveDbMgr", "updateFavGroupChannelsPosition count:${entities.size}")
        // Every call queues exactly one task, even when the group list is empty and there are zero
        // entities.
        val task = UpdateFavGroupChannelsPositionTask(entities)
        LiveDbMgr.enqueueJob(LiveDbMgr.scope.async(start = CoroutineStart.LAZY) { task.execute() })
    }

    /**
     * Puts each loaded favorite channel into its group, in list order, and marks the group on the
     * channel. Entries whose group is unknown are skipped.
     */
    fun setChannels(items: ArrayList<FavChannelItem>) {
        for (item in items) {
            val group = findGroup(item.groupUid) ?: continue
            group.addChannel(item.channel)
            group.channels2.add(item.channel)
            // This guard keeps the channel from being marked twice for a group it already belongs
            // to.
            if (!item.channel.favGroupIds.contains(item.groupUid.groupId)) {
                item.channel.updateFavGroup(item.groupUid.groupId, true)
            }
        }
    }

    /**
     * Re-sorts every TV and radio group with the same sort id. It does not notify listeners.
     */
    fun applyStreamMode(sortId: Int) {
        tvGroups.forEach { DataMappers.sortGroup(sortId, it) }
        radioGroups.forEach { DataMappers.sortGroup(sortId, it) }
    }

    fun notifyListeners() {
        listeners.forEach { listener ->
            listener.onChanged()
        }

        lastUpdateTime = System.currentTimeMillis()
    }
}
