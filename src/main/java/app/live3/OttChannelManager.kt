/*
 * Builds and holds the OTT servers and their channel groups from the provider's databases. init
 * picks the server entities and resolves each one's type. It keeps only OTT types, orders them,
 * and loads those with groups through loadServer. loadServer reads group and channel rows, turns
 * the rows into typed channels and attaches each channel to its matching group. Channels that
 * match no group are gathered into a catch-all NoGroup per stream type. The query methods read
 * only enabled servers that have groups, and they return nothing until init has filled servers.
 */
package app.live3

import app.channel.state.ChannelMappings
import app.channel.state.ChannelModels
import app.channel.state.PinnedGroups
import app.channel.state.ServerOrderComparator
import app.channel.state.ServerWrapper
import app.galvenia.GalveNiaMgr
import app.live.group.BServerType
import app.live.group.Server
import app.live2.ChannelType
import app.live2.LiveLog
import app.live2.LivePrefs
import app.mapper.DataMappers
import channel.group.Group
import channel.group.NoGroup
import channel.group.PlGroup
import channel.group.GroupDescriptor as RealGroup
import channel.group.StkGroup
import channel.group.VisibleGroup
import channel.group.XtcGroup
import channel.model.PlChannel
import channel.model.StkChannel
import channel.model.TvChannel
import channel.model.XtcChannel
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import common.DebugLog
import helpers.StringHelpers
import java.util.Locale

class OttChannelManager {
    /**
     * Filled by init and edited in place by updateServer. Its order is the ServerOrderComparator
     * order set in init, and getGroups and findGroup keep that order.
     */
    val servers: ArrayList<Server> = ArrayList()

    /**
     * Returns a new list, so callers can change it without touching servers. A server is kept only
     * when it both has groups and is enabled.
     */
    fun getEnabledServers(): ArrayList<Server> {
        val ret = ArrayList<Server>()
        for (server in servers) {
            if (server.hasGroups() && server.enabled) {
                ret.add(server)
            }
        }
        return ret
    }

    /**
     * Returns the first visible group, in server order and then group order, whose channel list is
     * not empty. Returns null when every group is empty or no server is enabled.
     */
    fun findGroup(streamType: ChannelType): Group? {
        return getGroups(streamType).stream().filter { it.channels.isNotEmpty() }.findFirst()
            .orElse(null)
    }

    /**
     * Concatenates each enabled server's visible groups for the stream type, keeping server order.
     */
    fun getGroups(streamType: ChannelType): ArrayList<VisibleGroup> {
        val ret = ArrayList<VisibleGroup>()
        val enabledServers = getEnabledServers()

        for (server in enabledServers) {
            ret.addAll(server.getVisibleGroups(streamType))
        }
        return ret
    }

    fun hasServer(serverId: Int): Boolean {
        return servers.any { it.id == serverId }
    }

    /**
     * Linear search that returns the first server with the id. Unlike hasServer, it throws
     * IllegalArgumentException when nothing matches, so check with hasServer first when the id may
     * be unknown.
     */
    fun getServer(serverId: Int): Server {
        for (server in servers) {
            if (server.id == serverId) {
                return server
            }
        }
        throw IllegalArgumentException("getServer - couldn't found server - serverId:${serverId}, serverList:${servers}")
    }

    /**
     * Clears servers first, so a call that throws leaves the list empty or partly filled. With
     * desiredServerIds, each id is read from the server table and a missing row throws
     * IllegalArgumentException. With null, every server entity from the server manager is used.
     */
    fun init(desiredServerIds: ArrayList<Int>? = null) {
        servers.clear()
        val sb = StringBuilder()
        // This local list shadows the servers property, so from here on the property is reached
        // only as this.servers. The clear above ran before this declaration, so it emptied the
        // property.
        val servers = ArrayList<Server>()
        val serverTypeLog = StringBuilder()
        val serverList: List<ServerEntity> = desiredServerIds
            ?.map { id ->
                MolProvider.getEtcDatabase().serverDao().getServer(id)
                    ?: throw IllegalArgumentException("server id:${id}")
            } ?: MolProvider.getServerManager().getAllServerEntity()
        for (serverEntity in serverList) {
            val molServer = MolProvider.getServerManager().getServer(serverEntity.id)
            // The type comes from the server manager's live server when one exists, else from the
            // type stored on the entity.
            var serverType =
                if (molServer != null) ServerWrapper.ServerConverter.toServerTypeId(molServer.serverType) else ServerWrapper.ServerConverter.toServerTypeFromDb(
                    serverEntity.serverType
                )
            // Example: an entity resolved as ETC whose GalveNiaMgr account maps to ServerType.XTC
            // is retyped XTC before the filter below. Any other account type, or no account at
            // all, leaves it ETC.
            if (serverType == BServerType.ETC) {
                // An ETC server may still be a STK or XTC server according to the etc database
                val etcServer = GalveNiaMgr.findServer(serverEntity.id)
                val serverTypeObj =
                    if (etcServer != null) ServerType.getServerType(etcServer.accountType) else ServerType.NONE
                if (serverTypeObj == ServerType.STK || serverTypeObj == ServerType.XTC) {
                    serverType = ServerWrapper.ServerConverter.toServerTypeId(serverTypeObj)
                }
            }
            serverTypeLog.append("[").append("name:${serverEntity.name}")
                .append(", serverMgr server type:").append(molServer?.serverType)
                .append(", entity server type:").append(serverEntity.serverType)
                .append(", server type:").append(StringHelpers.serverTypeName(serverType))
                .append(", position:").append(serverEntity.position).append("]")
            // Only types accepted by DebugLog.isOttServer become Server objects. The others appear
            // in the log line but nowhere else.
            if (DebugLog.isOttServer(serverType)) {
                servers.add(ServerWrapper.ServerConverter.toServer(serverEntity, serverType))
            }
        }
        // Sorting is skipped for zero or one server, where the order cannot change.
        if (servers.size > 1) {
            servers.sortWith(ServerOrderComparator())
        }
        LiveLog.info("WrapperServerOtt", "getServerList - $serverTypeLog")

        // Every kept server is added to this.servers, but only those reporting groups are loaded
        // and described in the summary log.
        for (server in servers) {
            this.servers.add(server)
            if (server.hasGroups()) {
                loadServer(server)
                sb.append("[" + server.name + " - group size tv/radio:" + server.getAllGroups(ChannelType.TV).size + "/" + server.getAllGroups(ChannelType.RADIO).size + "], ")
            }
        }
        LiveLog.info("ChannelMgrOtt", "init ended - server size: ${this.servers.size}, $sb")
    }

    /**
     * Replaces, by index, every entry whose id matches the given server, and leaves servers
     * unchanged when none matches. Writing by index keeps the list size, so the loop continues
     * over the remaining entries.
     */
    fun updateServer(server: Server) {
        var i = 0
        for (s in servers) {
            if (s.id == server.id) {
                servers[i] = server
            }
            i++
        }
    }

    /**
     * Sorts the groups of every server, enabled or not, with DataMappers.sortGroup. streamType
     * must not be null while servers is non-empty, because the !! throws NullPointerException on
     * the first server.
     */
    fun sortLiveInternal(sortType: Int, streamType: ChannelType?) {
        LiveLog.debug("ChannelMgrOtt", "sortInternal - streamType: $streamType")
        val start = System.currentTimeMillis()
        for (server in servers) {
            for (g in server.getAllGroups(streamType!!)) {
                DataMappers.sortGroup(sortType, g)
            }
        }
        LiveLog.info(
            "ChannelMgr",
            "DEBUG_PROCESSED_TIME - sortInternal end - adult - " + (System.currentTimeMillis() - start) + "ms"
        )
    }

    companion object {
        /**
         * Appends to the server's TV and radio group lists rather than replacing them.
         * Hidden-group rows are read for all servers and filtered to this server's id. Their group
         * ids make loadGroups build those groups with visibility off.
         */
        fun loadServer(server: Server) {
            val tvGroupList = ArrayList<VisibleGroup>()
            val radioGroupList = ArrayList<VisibleGroup>()

            val lockedGroups: MutableList<Int> = ArrayList<Int>()
            val serverId = server.id
            val liveOptGroupHiddenEntityList: List<LiveOptGroupHiddenEntity> =
                MolProvider.getLiveDatabase().liveOptGroupHiddenDao().findAll()
            for (liveOptGroupHiddenEntity in liveOptGroupHiddenEntityList) {
                if (liveOptGroupHiddenEntity.serverId == serverId) {
                    lockedGroups.add(liveOptGroupHiddenEntity.groupId)
                }
            }

            val groupData = loadGroups(server, lockedGroups)
            // Anything whose stream type is not TV goes to the radio lists, both here and for the
            // channel data below.
            for (g in groupData) {
                (if (g.uid.streamType.isTv) tvGroupList else radioGroupList).add(g)
            }
            val channelData = loadChannelData(server)
            val tvChannelData = ArrayList<ChannelModels.ChannelData>()
            val radioChannelData = ArrayList<ChannelModels.ChannelData>()
            for (d in channelData) {
                (if (d.streamType.isTv) tvChannelData else radioChannelData).add(d)
            }
            LiveLog.info(
                "ChannelMgrOtt",
                "initChannels - tvChannelData size:${tvChannelData.size}, radioChannelData size:${radioChannelData.size}"
            )

            // Must run after the groups are split, because createChannels attaches channels to the
            // groups passed in and returns only the leftovers. A catch-all group is added only
            // when leftovers exist. The TV one is named "ETC(" + server name + ")" and the radio
            // one uses the bare server name.
            val tvChannelList = createChannels(server, tvGroupList, tvChannelData)
            if (tvChannelList.isNotEmpty()) {
                tvGroupList.add(
                    createGroup(
                        serverId,
                        "ETC(" + server.name + ")",
                        ChannelType.TV,
                        tvChannelList
                    )
                )
            }
            val radioChannelList = createChannels(server, radioGroupList, radioChannelData)
            if (radioChannelList.isNotEmpty()) {
                radioGroupList.add(
                    createGroup(
                        serverId,
                        server.name,
                        ChannelType.RADIO,
                        radioChannelList
                    )
                )
            }

            server.getGroupList(ChannelType.TV).addAll(tvGroupList)
            server.getGroupList(ChannelType.RADIO).addAll(radioGroupList)
        }

        /**
         * Group rows with id Int.MAX_VALUE are dropped by mapNotNull. Every other row becomes a
         * group typed by the server type: STK, XTC or PLAYLIST. Any other type throws
         * IllegalStateException and ends the whole load.
         */
        private fun loadGroups(server: Server, lockedGroups: List<Int>): List<RealGroup> {
            val list = MolProvider.getLiveDatabase().groupDao().getByGroup(server.id)
            LiveLog.info(
                "WrapperGroup",
                "getOttRealGroupList - server:${server.name}, group size:${list.size}"
            )
            return list.mapNotNull { entity ->
                val serverId = server.id
                val groupId = entity.groupId
                if (groupId == Int.MAX_VALUE) {
                    LiveLog.info("WrapperGroup", "skip all group - server:${server.name}")
                    null
                } else {
                    // The visible flag is true unless the group id is in lockedGroups. A group is
                    // adult when its row has adult == 1, or when its name, lowercased with the
                    // default locale, contains any entry of PinnedGroups.adultKeywords. So a row
                    // with adult 0 still counts as adult when its name contains a listed keyword.
                    val params = RealGroup.GroupParams(
                        serverId, groupId,
                        ChannelMappings.serverWrapper.channelTypeFromIndex(entity.channelType),
                        entity.name,
                        !lockedGroups.contains(groupId),
                        entity.adult == 1 || PinnedGroups.adultKeywords.any { keyword ->
                            entity.name.lowercase(Locale.getDefault()).contains(keyword)
                        }
                    )
                    when (server.type) {
                        BServerType.STK -> StkGroup(params)
                        BServerType.XTC -> XtcGroup(params)
                        BServerType.PLAYLIST -> PlGroup(params)
                        else -> throw IllegalStateException("couldn't create group - $server")
                    }
                }
            }
        }

        /**
         * Maps every channel row of the server to ChannelData. A row is locked only when some lock
         * row for the server matches it on all four of server id, group id, stream id and channel
         * type.
         */
        private fun loadChannelData(server: Server): List<ChannelModels.ChannelData> {
            val hiddenChannels: List<LiveOptChannelLockEntity> =
                MolProvider.getLiveDatabase().liveOptChannelLockDao().findAllByServer(server.id)
            val molChannelList = MolProvider.getLiveDatabase().channelDao().getChannels(server.id)
            LiveLog.info(
                "WrapperChannel",
                "getChannelDataList - channel size:${molChannelList.size}"
            )
            return molChannelList.map { entity ->
                val isLocked =
                    hiddenChannels.any { (entity.serverId == it.serverId && entity.groupId == it.groupId && entity.streamId == it.streamId && entity.channelType == it.channelType) }
                // The argument after channelNum is always 0. The EPG flag is true only when
                // xmltvId is neither null nor empty, and a null logo becomes an empty string. The
                // last flag is true only when the URL is not protected and playUrl, read as empty
                // when null, does not contain "localhost".
                ChannelModels.ChannelData(
                    server.id,
                    entity.groupId,
                    entity.streamId,
                    ChannelMappings.serverWrapper.channelTypeFromIndex(entity.channelType),
                    entity.name,
                    entity.channelNum,
                    0,
                    !entity.xmltvId.isNullOrEmpty(),
                    entity.adult == 1,
                    entity.archive == 1,
                    isLocked,
                    entity.logo ?: "",
                    !entity.isUrlProtected && !entity.playUrl.orEmpty().contains("localhost")
                )
            }
        }

        /**
         * Builds one typed channel per data row and sorts them with the saved live sort
         * preference. It then attaches each channel to every group whose uid equals the channel's
         * key. Channels that match no group are returned. Because sorting comes first, channels
         * are handed to the groups and to the returned list in sorted order.
         */
        fun createChannels(
            server: Server,
            groups: ArrayList<VisibleGroup>,
            channelData: ArrayList<ChannelModels.ChannelData>
        ): ArrayList<Channel> {
            val result = ArrayList<Channel>()
            var channelList: MutableList<TvChannel> = ArrayList<TvChannel>()
            for (data in channelData) {
                var adult = false
                // If group is adult group, channel is adult channel.
                for (g in groups) {
                    // The channel is also flagged adult when the group with its server id, group
                    // id and stream type reports isHidden(). This is in addition to its own adult
                    // flag.
                    if (g.uid == Group.Uid(data.serverId, data.groupId, data.streamType) && g.isHidden()) {
                        adult = true
                        break
                    }
                }
                // The uid uses server.id rather than data.serverId; loadChannelData fills both
                // from the same server.
                val uid = Channel.Uid(server.id, data.groupId, data.channelId, data.streamType)
                val params = TvChannel.Template(uid, data.name, data.numberMajor, data.numberMinor, data.isLocked,
                    data.isAdult || adult,
                    data.hasEpg, data.logoUrl
                )
                // STK channels get both the catch-up and refresh flags, XTC channels only
                // catch-up, and playlist channels neither. Any other server type throws
                // IllegalArgumentException.
                val ch: TvChannel = when (server.type) {
                    BServerType.STK -> StkChannel(params, data.isCatchup, data.isChRefreshAvailable)
                    BServerType.XTC -> XtcChannel(params, data.isCatchup)
                    BServerType.PLAYLIST -> {
                        // Playlist names may carry a "<tvg-id>...</tvg-id>" suffix; keep only the part before it
                        val name = params.name
                        if (name != null) {
                            val parsed: Server.PlaylistChannelNames? =
                                if (name.contains("<tvg-id>") && name.contains("</tvg-id>")) {
                                    try {
                                        // Example: "News<tvg-id>n1</tvg-id>" gives start 4 and the
                                        // display name "News". The tvgId runs from index 12 (start
                                        // plus the 8 characters of the opening tag) up to 14,
                                        // giving "n1". Newlines are removed from the display name.
                                        // If the closing tag comes before the opening one,
                                        // substring throws, the warning is logged and the name
                                        // stays unchanged.
                                        val start = name.indexOf("<tvg-id>")
                                        val displayName = name.substring(0, start).replace("\n", "")
                                        val tvgId = name.substring(start + 8, name.indexOf("</tvg-id>"))
                                        Server.PlaylistChannelNames(displayName, tvgId)
                                    } catch (e: Exception) {
                                        LiveLog.warn("OttServer", "parsePlaylistNames - exception - name:$name")
                                        null
                                    }
                                } else {
                                    null
                                }
                            // Only the display name is written back into params; the parsed tvg id
                            // is not used further.
                            if (parsed != null) {
                                params.name = parsed.name
                            }
                        }
                        PlChannel(params)
                    }
                    else -> {
                        throw IllegalArgumentException("load all channels - failed to create channel - invalid server type: ${StringHelpers.serverTypeName(server.type)}")
                    }
                }
                channelList.add(ch)
            }

            // The sorted result is cast back to a TvChannel list, and the cast does not check the
            // element types.
            channelList = DataMappers.sortChannels(
                LivePrefs.SortPrefs.getSortLive(),
                channelList as List<Channel>
            ) as MutableList<TvChannel>

            for (ch in channelList) {
                var added = false
                // There is no break, so a channel reaches every group with an equal uid. It goes
                // to the result only when no group matched.
                for (g in groups) {
                    if (g.uid == ch.toChannelKey()) {
                        g.addChannel(ch)
                        added = true
                    }
                }
                if (!added) {
                    result.add(ch)
                }
            }
            return result
        }

        /**
         * Wraps the given channels in a NoGroup. The group is visible unless a hidden-group row
         * exists for this server, this stream type index and the NoGroup's own group id.
         */
        fun createGroup(
            serverId: Int,
            name: String,
            streamType: ChannelType,
            channels: ArrayList<Channel>
        ): NoGroup {
            val group = NoGroup(serverId, streamType, name)
            val groupId = group.uid.groupId
            val channelTypeIndex = ChannelMappings.streamTypeToIndex(streamType)
            group.visible = MolProvider.getLiveDatabase().liveOptGroupHiddenDao()
                .findOne(serverId, channelTypeIndex, groupId) == null
            group.setChannels(channels)
            return group
        }
    }
}
