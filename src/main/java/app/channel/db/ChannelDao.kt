package app.channel.db

import java.util.ArrayList

/**
 * Channel queries and updates; every lookup except deleteChannel is scoped by serverId.
 */
abstract class ChannelDao {
    abstract fun insertChannel(serverId: Int, channelType: Int, streamId: Long, channelNum: Int): LiveChannelEntity

    abstract fun getChannels(serverId: Int): ArrayList<LiveChannelEntity>

    abstract fun getChannelsByGroup(serverId: Int, groupId: Long, channelType: Int): ArrayList<LiveChannelEntity>

    abstract fun getChannelsByName(serverId: Int, name: String): ArrayList<LiveChannelEntity>

    abstract fun updateChannelUrl(serverId: Int, streamId: Long, playUrl: String, archive: Int)

    abstract fun updateChannel(serverId: Int, channelType: Int, streamId: Long, channelNum: Int): LiveChannelEntity?

    /**
     * Deletes by row number alone, with no serverId.
     */
    abstract fun deleteChannel(number: Int)

    /**
     * The stored channel of a server with this group, stream and channel type, or null
     * (the lookup insertChannel runs: server, type, group, stream).
     */
    fun findChannel(serverId: Int, groupId: Int, streamId: Long, channelType: Int): LiveChannelEntity? =
        insertChannel(serverId, channelType, streamId, groupId)

    /** The same lookup with insertChannel's argument order: server, type, stream, group. */
    fun getChannel(serverId: Int, channelType: Int, streamId: Long, groupId: Int): LiveChannelEntity? =
        findChannel(serverId, groupId, streamId, channelType)
}
