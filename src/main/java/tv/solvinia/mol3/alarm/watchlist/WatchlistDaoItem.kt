/*
 * Flattens a WatchlistItem into plain columns for storage and rebuilds it again. The secondary
 * constructor copies the channel's uid, its display flags and the programme's Epg into separate
 * fields, and toWatchlist reverses this. On the way back, toWatchlist picks the uid class from the
 * tuner ids and turns null text into empty strings. The id is the hashCode of the item's Epg at
 * the moment of saving.
 */
package tv.solvinia.mol3.alarm.watchlist

import androidx.annotation.Keep
import app.live2.ChannelType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.epg.Epg
import watchlist.WatchlistItem

/**
 * One stored watchlist row. The id is the programme's hash, the key WatchlistMgr deletes by.
 */
@Keep
class WatchlistDaoItem(
    val id: Int,
    val serverName: String?,
    val groupName: String?,
    val channelServerId: Int,
    val channelGroupId: Int,
    val channelId: Long,
    val channelStreamType: Int,
    val netId: Int,
    val tpId: Int,
    val tsId: Int,
    val channelName: String?,
    val logoUrl: String?,
    val isCatchUp: Boolean,
    val isFav: Boolean,
    val isLock: Boolean,
    val epgCatchupId: String?,
    val epgName: String?,
    val epgStartTimeMs: Long,
    val epgEndTimeMs: Long,
    val epgOffsetMs: Long,
    val epgDescription: String?,
    val epgIsCatchup: Boolean,
) {
    /**
     * Each field is read from the live item. The stream type is stored as its code, so
     * ChannelType.fromCode can map it back.
     */
    constructor(item: WatchlistItem) : this(
        item.getEpg().hashCode(),
        item.serverName,
        item.groupName,
        item.channelData.uid.serverId,
        item.channelData.uid.groupId,
        item.channelData.uid.channelId,
        item.channelData.uid.streamType.code,
        item.channelData.uid.netId(),
        item.channelData.uid.tpId(),
        item.channelData.uid.tsId(),
        item.channelData.name,
        item.channelData.logoUrl,
        item.channelData.isCatchUp,
        item.channelData.isFav,
        item.channelData.isLock,
        item.getEpg().catchupId,
        item.getEpg().name,
        item.getEpg().baseStartTime,
        item.getEpg().baseEndTime,
        item.getEpg().offsetMs,
        item.getEpg().description,
        item.getEpg().catchup,
    )

    /** Rebuilds the watchlist entry; a tuner channel gets its tuner ids back. */
    fun toWatchlist(): WatchlistItem {
        val type = ChannelType.fromCode(channelStreamType)
        // If no tuner id is valid, a plain Channel.Uid is built and the stored netId, tpId and
        // tsId are dropped.
        val uid = if (TnChannel.UidTn.hasAnyValidId(netId, tpId, tsId)) {
            TnChannel.UidTn(channelServerId, channelGroupId, channelId, type, netId, tpId, tsId)
        } else {
            Channel.Uid(channelServerId, channelGroupId, channelId, type)
        }
        // A null stored text comes back as "". For example, a row saved with a null epgName
        // rebuilds with name "", so null and empty text do not survive the round trip as different
        // values.
        val epg = Epg(
            uid, epgCatchupId ?: "", epgName ?: "", epgStartTimeMs, epgEndTimeMs, epgOffsetMs,
            epgDescription ?: "", epgIsCatchup,
        )
        // logoUrl is passed through as it is, null included, unlike the other text fields.
        val channel = WatchlistItem.ChannelData(uid, channelName ?: "", logoUrl, isCatchUp, isFav, isLock)
        // The channel data and the Epg share the same uid object.
        return WatchlistItem(serverName ?: "", groupName ?: "", channel, epg)
    }
}
