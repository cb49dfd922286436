/*
 * Loads the TV history (stream type 0) and the radio history (stream type 1) from the live
 * database when the repository is built, blocking the building thread, and keeps each as an
 * in-memory list. historyFor and latestFor pick one of the two lists by channel type, and
 * latestFor treats the first element as the newest. removeHistory removes an entry from its list
 * at once and deletes the matching database row later, on LiveDbMgr's scope. Both lists are filled
 * before the init block runs, so the startup log sees the loaded data.
 */
package app.history

import app.live2.ChannelType
import app.live2.LiveLog
import channel.group.Group
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import live.db.coroutines.GetHistoryAllCoroutine
import live.db.coroutines.LiveDbMgr
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel

class HistoryRepository constructor() {
    val tvHistory = loadHistory(0)
    val radioHistory = loadHistory(1)

    companion object {
        @JvmStatic
        fun loadHistory(streamType: Int): ArrayList<HistoryChannelInfo> {
            val infoList = ArrayList<HistoryChannelInfo>()
            val dbEntities = LiveDbMgr.run {
                runBlocking { GetHistoryAllCoroutine(streamType)() }.filterIsInstance<LiveHistoryEntity>()
            }
            for (entity in dbEntities) {
                val group =
                    Group.Uid(entity.groupUid)
                // An entity with any valid tuner net, tp or ts id becomes a TnChannel.UidTn that
                // carries those ids; any other entity becomes a plain Channel.Uid.
                val uid =
                    if (TnChannel.UidTn.hasAnyValidId(
                        entity.tunerNetId,
                        entity.tunerTpId,
                        entity.tunerTsId
                    )
                ) {
                    // channelType codes map -1 to NONE, 0 to TV and 1 to RADIO. Any other code
                    // throws, which stops the whole load, not just this entity.
                    TnChannel.UidTn(
                        entity.serverId,
                        entity.groupId,
                        entity.streamId,
                        when (entity.channelType) {
                            -1 -> ChannelType.NONE
                            0 -> ChannelType.TV
                            1 -> ChannelType.RADIO
                            else -> throw Exception("invalid value: ${entity.channelType}")
                        },
                        entity.tunerNetId,
                        entity.tunerTpId,
                        entity.tunerTsId
                    )
                } else {
                    Channel.Uid(
                        entity.serverId,
                        entity.groupId,
                        entity.streamId,
                        when (entity.channelType) {
                            -1 -> ChannelType.NONE
                            0 -> ChannelType.TV
                            1 -> ChannelType.RADIO
                            else -> throw Exception("invalid value: ${entity.channelType}")
                        }
                    )
                }
                infoList.add(
                    HistoryChannelInfo(
                        group,
                        uid,
                        entity.channelUrl,
                    )
                )
            }
            return infoList
        }
    }

    /**
     * Returns the repository's own list object, so a caller that changes it changes the
     * repository. Types that are neither TV nor radio throw.
     */
    fun historyFor(streamType: ChannelType): ArrayList<HistoryChannelInfo> {
        return if (streamType.isTv()) {
            tvHistory
        } else if (streamType.isRadio()) {
            radioHistory
        } else {
            throw Exception("invalid stream type:$streamType")
        }
    }

    /**
     * Unlike historyFor, only the exact TV and RADIO values are accepted and anything else throws.
     * An empty list gives null, not an exception.
     */
    fun latestFor(streamType: ChannelType): HistoryChannelInfo? {
        when (streamType) {
            ChannelType.TV -> {
                if (tvHistory.isNotEmpty()) return tvHistory[0]
            }

            ChannelType.RADIO -> {
                if (radioHistory.isNotEmpty()) return radioHistory[0]
            }

            else -> throw Exception("invalid stream type:$streamType")
        }
        return null
    }

    fun removeHistory(historyChannelInfo: HistoryChannelInfo) {
        // The list is chosen from the entry's own uid. HistoryChannelInfo does not override
        // equals, so remove only drops this same instance, not an equal-looking copy.
        if (historyChannelInfo.uid.streamType.isTv()) {
            tvHistory.remove(historyChannelInfo)
        } else if (historyChannelInfo.uid.streamType.isRadio()) {
            radioHistory.remove(historyChannelInfo)
        } else {
            throw Exception("invalid stream type:${historyChannelInfo.uid}")
        }
        historyChannelInfo.let {
            LiveDbMgr.apply {
                // Ids are read now; the deletion itself runs on the db scope
                val serverId = it.uid.serverId
                // The delete key has six parts: server, stream type code, channel id and the three
                // tuner ids. The row must match all six to be deleted.
                val streamTypeCode = it.uid.streamType.code
                val channelId = it.uid.channelId
                val netId = it.uid.netId()
                val tpId = it.uid.tpId()
                val tsId = it.uid.tsId()
                // The job is launched and not awaited, so the row can still be in the database for
                // a short time after this method returns.
                scope.launch {
                    MolProvider.MolProviderAccess.liveDb.historyDao().deleteByKey(
                        serverId,
                        streamTypeCode,
                        channelId,
                        netId,
                        tpId,
                        tsId
                    )
                }
            }
        }
    }

    /**
     * Runs after both history properties are set, because Kotlin runs property initializers and
     * init blocks in the order they are declared.
     */
    init {
        LiveLog.info("HistoryDbMgr",
            "last history - tv:${latestFor(ChannelType.TV)}, radio:${latestFor(ChannelType.RADIO)}")
    }
}
