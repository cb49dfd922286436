/*
 * Schedule list entry for one programme on one channel; it passes the channel's logo and flags to
 * ScheduleItem and reports start and end times shifted by the programme's offsetMs.
 */
package watchlist

import app.alarm.ui.ScheduleItem
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg

open class WatchlistItem(
    val serverName: String,
    groupName: String,
    val channelData: ChannelData,
    private val epg: Epg
) : ScheduleItem(
    groupName,
    channelData.logoUrl,
    channelData.isCatchUp,
    channelData.isFav,
    channelData.isLock
) {
    override fun getChannelName() = channelData.name

    override fun getStartTime() = epg.baseStartTime + epg.offsetMs

    override fun getEndTime() = epg.baseEndTime + epg.offsetMs

    override fun getTitle() = epg.name

    override fun getEpg() = epg

    /**
     * Identity rests on the programme alone: items with equal epg are equal even if server, group
     * or channel data differ, and hashCode uses the same epg so hashed collections stay
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        return (other is WatchlistItem) && epg == other.epg
    }

    override fun hashCode(): Int {
        return epg.hashCode()
    }

    override fun toString(): String {
        return "Watchlist[server name:$serverName, group name:$groupName, $channelData, $epg]"
    }

    /**
     * Holds the channel fields the item needs; as a data class its equality compares all six
     * fields.
     */
    data class ChannelData(
        val uid: Channel.Uid,
        val name: String,
        val logoUrl: String?,
        val isCatchUp: Boolean,
        val isFav: Boolean,
        val isLock: Boolean
    )
}
