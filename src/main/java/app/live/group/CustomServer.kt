/*
 * Holds user-built groups: a watchlist group, favorite groups whose channels live in a
 * FavoriteChannelManager, and pinned groups chosen from other servers. loadFavorites rebuilds the
 * favorite state from database rows, resolving each stored channel through the caller's lookup.
 * PinnedGroupState.refresh and removeMatching keep the pinned lists in step with the stored pinned
 * order. getGroups and getGroup read the lists these methods fill.
 */
package app.live.group

import android.content.Context
import app.channel.state.ChannelMappings
import app.channel.state.FavChannelDbData
import app.live2.ChannelType
import app.live2.LiveLog
import app.live3.FavoriteChannelManager
import channel.group.ChannelGroupBase
import channel.group.FavGroup
import channel.group.Group
import channel.group.VisibleGroup
import channel.group.WatchlistGroup
import channel.model.DisappearedFavChannel
import helpers.StringHelpers
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

internal class CustomServer : BaseServer(32768, 7, "CustomServer") {

    val favoriteManager = FavoriteChannelManager()
    val watchlistGroup = WatchlistGroup()
    val pinnedState = PinnedGroupState()

    override fun getDisplayName(context: Context): String = context.getString(R.string.my_groups)

    override fun hasGroups(): Boolean = true

    /**
     * For TV the watchlist comes first and the pinned groups last, with the favorite groups
     * between them; radio gets only the favorite groups.
     */
    override fun getGroups(type: ChannelType): ArrayList<Group> {
        val result = ArrayList<Group>()
        if (type.isTv) {
            result.add(watchlistGroup)
        }
        result.addAll(favoriteManager.getGroupList(type))
        if (type.isTv) {
            result.addAll(pinnedState.pinnedTvGroups)
        }
        return result
    }

    fun getGroup(groupUid: Group.Uid): ChannelGroupBase? {
        if (groupUid == watchlistGroup.uid) {
            return watchlistGroup
        }

        val favoriteGroup = favoriteManager.findGroup(groupUid)
        // 0x8000 is 32768, the server id given to favorite group uids in loadFavorites, so a uid
        // with that bit must resolve to a favorite group; any other unknown uid just returns null.
        if (favoriteGroup == null && groupUid.serverId and 0x8000 != 0) {
            throw IllegalArgumentException(
                "getGroup - group uid was fav but couldn't found fav group - $groupUid"
            )
        }

        return favoriteGroup
    }

    override fun getServerType(): String = "CustomServer"

    fun loadFavorites(findChannel: (Channel.Uid) -> Channel?) {
        val channels = ArrayList<FavoriteChannelManager.FavChannelItem>()
        val missingHiddenChannels = ArrayList<FavoriteChannelManager.FavChannelItem>()
        val hiddenChannels = favoriteManager.hiddenChannels
        // All three manager lists are cleared first, so a repeated load replaces the lists rather
        // than appending to them.
        hiddenChannels.clear()
        val tvGroups = favoriteManager.tvGroups
        tvGroups.clear()
        val radioGroups = favoriteManager.radioGroups
        radioGroups.clear()

        val favGroups = ArrayList<FavGroup>()
        val groupEntities = MolProvider.database().liveFavoriteGroupDao().getAll()
        LiveLog.debug("WrapperFav", "getFavGroups - row data:$groupEntities")
        for (entity in groupEntities) {
            val groupId = entity.groupId
            // Stored codes -1, 0 and 1 map to NONE, TV and RADIO; any other code aborts the whole
            // load with an exception.
            val channelType = when (val rawType = entity.channelType) {
                -1 -> ChannelType.NONE
                0 -> ChannelType.TV
                1 -> ChannelType.RADIO
                else -> throw Exception(StringHelpers.concat("invalid value: ", rawType))
            }
            val groupName = entity.groupName
            val position = entity.position
            favGroups.add(FavGroup(groupId, position, groupName, channelType))
        }
        // Each group goes into the manager list for its own stream type, the same lists getGroups
        // reads.
        for (group in favGroups) {
            (favoriteManager.getGroupList(group.uid.streamType) as ArrayList<Group>).add(group)
        }

        val favChannels = ArrayList<FavChannelDbData>()
        for (entity in MolProvider.database().liveFavoriteChannelDao().getAllChannels()) {
            // Entries point to their group under server id 32768, which matches the uids of the
            // groups loaded above.
            val groupUid = Group.Uid(32768, entity.favGroupId, ChannelType.fromCode(entity.channelType))
            val serverId = entity.serverId
            val groupId = entity.groupId
            val streamId = entity.streamId
            val channelType = ChannelType.fromCode(entity.channelType)
            val tunerNetId = entity.tunerNetId
            val tunerTpId = entity.tunerTpId
            val tunerTsId = entity.tunerTsId
            // The tuner uid is used only when hasAnyValidId accepts the three tuner ids.
            val uid: Channel.Uid = if (TnChannel.UidTn.hasAnyValidId(tunerNetId, tunerTpId, tunerTsId)) {
                TnChannel.UidTn(serverId, groupId, streamId, channelType, tunerNetId, tunerTpId, tunerTsId)
            } else {
                Channel.Uid(serverId, groupId, streamId, channelType)
            }
            favChannels.add(
                FavChannelDbData(groupUid, uid, entity.position, entity.name, entity.logo, entity.adult == 1)
            )
        }

        for (favChannel in favChannels) {
            // A lookup that throws is logged and then handled like a missing channel, so one bad
            // entry does not stop the load.
            val channel: Channel? = try {
                findChannel(favChannel.channelUid)
            } catch (e: Exception) {
                val msg = "init - couldn't found channel - $favChannel"
                LiveLog.writeLog("E/ChannelMgrFav: $msg")
                LiveLog.logger.e("ChannelMgrFav", msg)
                e.printStackTrace()
                null
            }
            // A negative position marks a hidden entry; hidden entries whose channel is gone
            // are appended to the end of the main list.
            val target = if (channel == null) {
                if (favChannel.position < 0) missingHiddenChannels else channels
            } else if (favChannel.position < 0) {
                hiddenChannels
            } else {
                channels
            }
            val groupUid = favChannel.favGroupUid
            // A missing channel becomes a DisappearedFavChannel placeholder built from the stored
            // name, logo and adult flag, so it stays listed.
            val resolved = channel
                ?: DisappearedFavChannel(favChannel.channelUid, favChannel.name, favChannel.logoUrl, favChannel.isAdult)
            target.add(FavoriteChannelManager.FavChannelItem(resolved, groupUid))
        }
        // The final order is visible entries in row order, then hidden entries whose channel is
        // gone; hidden entries that were found go to hiddenChannels instead.
        channels.addAll(missingHiddenChannels)
        favoriteManager.setChannels(channels)
        favoriteManager.lastLoadTimeMs = System.currentTimeMillis()
        LiveLog.debug(
            "ChannelMgrFav",
            "init - tv group size: ${tvGroups.size}, radio group size: ${radioGroups.size}"
        )
    }

    /**
     * These two lists are also read and extended by PinnedGroupFilter.
     */
    inner class PinnedGroupState {
        val pinnedTvGroups = ArrayList<VisibleGroup>()
        val pinnedRadioGroups = ArrayList<VisibleGroup>()

        fun refresh(serverList: ArrayList<Server>) {
            pinnedTvGroups.clear()
            pinnedRadioGroups.clear()

            // Candidates are the TV groups of servers whose hasGroups is true, hidden groups
            // included, since getAllGroups does no filtering.
            val visibleGroupList = ArrayList<VisibleGroup>()
            for (server in serverList) {
                if (!server.hasGroups()) {
                    continue
                }
                for (group in server.getAllGroups(ChannelType.TV)) {
                    visibleGroupList.add(group)
                }
            }

            // Stored pinned entries are matched by uid. A negative position sends the group to
            // pinnedRadioGroups; otherwise the group is flagged pinned and added once, in stored
            // order.
            for (pinnedGroup in ChannelMappings.pinnedGroups.loadPinnedGroups()) {
                for (visibleGroup in visibleGroupList) {
                    if (pinnedGroup.groupUid == visibleGroup.uid) {
                        if (pinnedGroup.position < 0) {
                            pinnedRadioGroups.add(visibleGroup)
                        } else {
                            visibleGroup.isPinned = true
                            if (!pinnedTvGroups.contains(visibleGroup)) {
                                pinnedTvGroups.add(visibleGroup)
                            }
                        }
                    }
                }
            }
        }

        fun removeMatching(matched: (Group) -> Boolean) {
            // Matching groups leave pinnedTvGroups with stored order -1. The rest are then
            // renumbered 0, 1, 2 and so on, so removing the middle group of three leaves orders 0
            // and 1.
            pinnedTvGroups.removeIf(PinnedGroupFilter(matched, this, 1))
            for (i in pinnedTvGroups.indices) {
                ChannelMappings.pinnedGroups.setGroupOrder(i, pinnedTvGroups[i])
            }
        }
    }
}
