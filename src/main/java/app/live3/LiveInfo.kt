/*
 * Tracks the live screen's current group, channel and stream type, and keeps a per-type channel
 * history. The constructor restores the stream type from the "pref_last_stream_type" preference,
 * and the class writes it back whenever it changes. History changes apply at once to the in-memory
 * TV and radio lists of HistoryRepository. Database writes are launched on LiveDbMgr.scope and
 * finish later. Every method that changes history ends by publishing the TV list through
 * publishTvHistory.
 */
package app.live3

import channel.group.Group
import channel.group.GroupDescriptor
import app.history.ChannelGroupFilter
import app.history.ChannelIndexFilter
import app.history.HistoryChannelInfo
import app.history.HistoryRepository
import channel.model.FavChannel
import kotlinx.coroutines.launch
import app.live2.ChannelType
import app.live2.LiveLog
import live.db.coroutines.DeleteHistoryByKeyCoroutine
import live.db.coroutines.DeleteHistoryCoroutine
import live.db.coroutines.LiveDbMgr
import tv.solvinia.molprovider.module.db.MolProvider
import app.screen.Logger2
import predicate.SameUidPredicate
import app.prefs.Preferences as Prefs
import app.quavebex.LiveHistoryChannel
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel

class LiveInfo {

    var currentGroup: Group? = null
    var currentChannel: Channel? = null

    /** The channel on the main screen (currentChannel). */
    val channel: Channel?
        get() = currentChannel
    var streamType: ChannelType

    val history: HistoryRepository

    init {
        // Stored codes map -1 to NONE, 0 to TV and 1 to RADIO; 0 is the default when nothing is
        // stored, and any other stored value makes the constructor throw.
        streamType = Prefs.getInt(0, "pref_last_stream_type").let {
            when (it) {
                -1 -> ChannelType.NONE
                0 -> ChannelType.TV
                1 -> ChannelType.RADIO
                else -> throw Exception("invalid value: $it")
            }
        }

        history = HistoryRepository()

        Logger2.logInfo(TAG, "last stream type:$streamType")
    }

    fun clearLiveInfo() {
        Logger2.logInfo(TAG, "clearLiveInfo")
        currentGroup = null
        currentChannel = null
        streamType = ChannelType.TV
        // Writing 0 matches the TV value just assigned, because the constructor reads 0 back as
        // TV.
        Prefs.putInt(0, "pref_last_stream_type")
        // live channel history will not be cleared.
    }

    fun removeServerHistory(serverId: Int) {
        Logger2.logInfo(TAG, "removeHistory - serverId:$serverId")

        val filter = ChannelIndexFilter(serverId)

        // Removal covers both the TV and radio lists, not only the current stream type.
        history.tvHistory.removeIf { filter(it) }
        history.radioHistory.removeIf { filter(it) }

        // The database delete runs asynchronously; the in-memory lists are already updated when
        // publishTvHistory runs below.
        LiveDbMgr.scope.launch {
            DeleteHistoryCoroutine(serverId).invoke()
        }

        publishTvHistory()
    }

    fun removeGroupHistory(group: Group) {
        Logger2.logInfo(TAG, "removeHistory - " + group.describe())

        val filter = ChannelGroupFilter(group)

        history.tvHistory.removeIf { filter(it) }
        history.radioHistory.removeIf { filter(it) }

        // The group uid string is the key for the database delete; setLiveInfo writes the same
        // string form as the group column.
        val groupUid = group.uid.toString()
        LiveDbMgr.scope.launch {
            DeleteHistoryByKeyCoroutine(groupUid).invoke()
        }

        publishTvHistory()
    }

    fun setLiveInfo(channel : Channel?, group : Group) {
        Logger2.logInfo(TAG, "setLiveInfo - " + group.describe() + ", ${channel?.toDetailString()}")

        currentGroup = group

        // Starts false only for a GroupDescriptor flagged excludeFromHistory; an unblocked channel
        // that is not a FavChannel sets it back to true below.
        var canRemember = !(group is GroupDescriptor && group.excludeFromHistory)
        if (channel != null) {
            // A null channel keeps the previous currentChannel and saves no history.
            currentChannel = channel
            if (!channel.isBlocked() && channel !is FavChannel) {
                canRemember = true
            }
        }

        val groupUid = group.uid
        // The stream type comes from the group uid, not the channel uid, and its code is persisted
        // even when no history is saved.
        streamType = groupUid.streamType

        Prefs.putInt(streamType.code, "pref_last_stream_type")

        if(canRemember && channel != null) {
            Logger2.logInfo(TAG, "setLiveInfo - save history - lastHistory:" + history.latestFor(groupUid.streamType))

            // Non-null here because channel was non-null and was just stored in currentChannel.
            val currentCh = currentChannel!!

            // build channel history
            val chUid = currentCh.uid
            // This local name shadows the history property, so the lines below reach the
            // repository through this.history.
            val history = HistoryChannelInfo(groupUid, chUid, "url")

            LiveLog.debug("HistoryDbMgr", "add - $history")
            // Entries matched by SameUidPredicate for this channel uid are removed before the new
            // entry is inserted at index 0.
            this.history.historyFor(chUid.streamType).removeIf(SameUidPredicate(chUid, 1))
            // Only TV and RADIO have history lists; a channel uid of any other stream type throws.
            val streamHistory = when (chUid.streamType) {
                ChannelType.TV -> this.history.tvHistory
                ChannelType.RADIO -> this.history.radioHistory
                else -> throw Exception("invalid stream type:$chUid")
            }
            streamHistory.add(0, history)
            // Caps the list. With 16 entries before the insert there are 17 after, and the entry
            // at index 16, the oldest, is passed to removeHistory.
            if (streamHistory.size > 16) {
                this.history.removeHistory(streamHistory[16])
            }

            // history to DB
            if (chUid is TnChannel.UidTn) {
                LiveDbMgr.addHistory(
                    chUid.serverId,
                    chUid.streamType.code,
                    chUid.channelId,
                    chUid.groupId,
                    groupUid.toString(),
                    chUid.netId,
                    chUid.tpId,
                    chUid.tsId)
            } else {
                LiveDbMgr.addHistory(
                    chUid.serverId,
                    chUid.streamType.code,
                    chUid.channelId,
                    chUid.groupId,
                    groupUid.toString(),
                    -1,
                    -1,
                    -1)
            }
            publishTvHistory()
        }
    }

    fun publishTvHistory() {
        // An empty TV list is published as null rather than as an empty list.
        LiveHistoryChannel.sync(history.historyFor(ChannelType.TV).let {
            if (it.isEmpty()) null else it
        })
    }

    fun updateHistoryChannels(channels: ArrayList<Channel>, streamType: ChannelType) {
        // For each history entry only the first channel with an equal uid is applied; break skips
        // the remaining channels.
        for (hisChannel in history.historyFor(streamType)) {
            for (channel in channels) {
                if (hisChannel.uid == channel.uid) {
                    // The channel key replaces the entry's group in memory at once, and its string
                    // form updates the database through a launched DAO call.
                    hisChannel.group = channel.toChannelKey()
                    val uid = channel.uid
                    val serverId = uid.serverId
                    val streamTypeCode = uid.streamType.code
                    val channelId = uid.channelId
                    val groupId = uid.groupId
                    val groupUid = channel.toChannelKey().toString()
                    LiveDbMgr.scope.launch {
                        MolProvider.ProviderAccessor.liveDb.historyDao()
                            .updateGroup(serverId, channelId, streamTypeCode, groupId, groupUid)
                    }
                    break
                }
            }
        }
        publishTvHistory()
    }

    companion object {
        private const val TAG = "LiveInfo"
    }
}
