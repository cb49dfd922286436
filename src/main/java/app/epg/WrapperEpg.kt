package app.epg

import app.channel.state.ChannelMappings
import app.live2.ChannelType
import app.live2.LiveLog
import app.server.provider.EpgUtils
import app.server2.OttServerBase
import app.server2.PortalServer
import channel.model.TvChannel
import epg3.EpgEntity
import epg3.EpgSearchEntity
import epg3.EpgSimpleEntity
import epgnotify.EpgNotifier
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener
import tv.solvinia.molprovider.util.MClog
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.map
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min

class WrapperEpg {
    /** Forwards the provider's EPG events to every EpgNotifier listener. */
    val epgListener = EpgListenerImpl(EpgNotifier)

    init {
        // The same listener is registered once for each listener interface.
        val store = MolProvider.MolProviderAccess.getServerEventStore()
        store.registerListener(epgListener as UpdateEpgListener)
        store.registerListener(epgListener as SimpleEpgListener)
        store.registerListener(epgListener as StkEpgWeekDateListener)
        store.registerListener(epgListener as ShortEpgListener)
    }

    companion object {
        private const val TAG = "WrapperEpg"
        private const val DB_TAG = "EpgDbMgr"

        @JvmField
        val observers = CopyOnWriteArrayList<EpgObserver>()

        fun getEpgs(channel: TvChannel, limitSize: Int, baseTimeMs: Long, beforeMs: Long, isFull: Boolean): ArrayList<Epg> {
            // The query starts beforeMs earlier so a program already running at baseTimeMs is
            // included. For example, a base of 10:00 with 30 minutes before reads from 9:30.
            val startTimeMs = baseTimeMs - beforeMs
            var epgList: List<Any> = ArrayList<Any>()

            channel.uid.apply {
                val serverId = this.serverId
                val groupId = this.groupId
                val channelId = this.channelId

                val iListServer = MolProvider.getServerStore().getServer(serverId)
                if (iListServer != null) {
                    // While the server is clearing its data, no programs are read and the result
                    // is empty.
                    if(iListServer.updateStatus == OttServerBase.UpdateStatus.CLEAR) {
                        if (isFull) {
                            MClog.e(DB_TAG, "getFullEpgs not support epg - status is clearing")
                        } else {
                            MClog.e(DB_TAG, "getEpgs not support epg - status is clearing")
                        }
                        epgList = ArrayList<Any>()
                    } else {
                        val liveChannelEntity = MolProvider.getLiveDb().channelDao().getChannel(serverId, 0, channelId, groupId)
                        if (liveChannelEntity != null) {
                            when(iListServer.serverType) {
                                ServerType.STK -> {
                                    epgList = if (isFull) {
                                        EpgUtils.filterEpgEntities(MolProvider.getEpgDb().epgDao().stkFullEpgsFrom(serverId, channelId, startTimeMs))
                                    } else {
                                        EpgUtils.filterSimpleEpgEntities(MolProvider.getEpgDb().epgDao().stkSimpleEpgsFrom(serverId, channelId, startTimeMs))
                                    }
                                }
                                else -> {
                                    // Servers other than STK match programs by an xmltv id rather
                                    // than the stream id. With no such id, the name table entry
                                    // keyed by the channel's groupId is tried. If both are empty,
                                    // no programs are returned.
                                    var epgChannelId = liveChannelEntity.xmltvId
                                    if(epgChannelId.isNullOrEmpty()) {
                                        if (!isFull) {
                                            MClog.d(DB_TAG, "getEpgs try getChannelWithDisplayName")
                                        }
                                        val xTechEpgChannel = MolProvider.getEpgDb().channelNames().getChannel(liveChannelEntity.groupId)
                                        if(xTechEpgChannel != null) {
                                            epgChannelId = xTechEpgChannel.epgChannelId
                                        }
                                    }
                                    if (epgChannelId.isNullOrEmpty()) {
                                        MClog.d(DB_TAG,"getEpgs serverId:${serverId},  streamId:${channelId}, startTimeMs:${startTimeMs}")
                                        MClog.d(DB_TAG, "getEpgs empty epgChannelId")
                                        epgList = ArrayList<Any>()
                                    } else if (isFull) {
                                        val filteredEpgList = EpgUtils.filterEpgEntities(MolProvider.getEpgDb().epgDao().fullEpgsFrom(serverId, startTimeMs, epgChannelId))
                                        if(filteredEpgList.isEmpty())
                                            // Nothing from this server matched, so the same
                                            // channel id is tried against programs stored for any
                                            // server.
                                            epgList = EpgUtils.filterEpgEntities(MolProvider.getEpgDb().epgDao().fullEpgsFromAnyServer(startTimeMs, epgChannelId))
                                        else
                                            epgList = filteredEpgList
                                    } else {
                                        val filteredEpgList = EpgUtils.filterSimpleEpgEntities(MolProvider.getEpgDb().epgDao().simpleEpgsFrom(serverId, startTimeMs, epgChannelId))
                                        if(filteredEpgList.isEmpty())
                                            // Nothing from this server matched, so the same
                                            // channel id is tried against programs stored for any
                                            // server.
                                            epgList = EpgUtils.filterSimpleEpgEntities(MolProvider.getEpgDb().epgDao().simpleEpgsFromAnyServer(startTimeMs, epgChannelId))
                                        else
                                            epgList = filteredEpgList
                                    }
                                }
                            }
                        } else {
                            epgList = ArrayList<Any>()
                        }
                    }
                } else
                    epgList = ArrayList<Any>()
            }

            // Every path, including unknown server or channel, goes through the same limit and
            // on-air check.
            return finishEpgs(channel, limitSize, baseTimeMs, epgList)
        }

        private fun finishEpgs(channel: TvChannel,
                               limitSize: Int,
                               baseTimeMs: Long,
                               epgList: List<Any>): ArrayList<Epg> {
            val outList = arrayListOf<Epg>()

            // Truncation happens before conversion, so entries that toEpg drops still count toward
            // the limit. For example, with limitSize 5 and 8 rows, only the first 5 are converted,
            // and one null result leaves 4.
            val size = min(limitSize, epgList.size)
            for (i in 0 until size) {
                val epgEntity = epgList[i]
                val entity = if (epgEntity is EpgSimpleEntity) {
                    toEpgEntity(epgEntity)
                } else {
                    // Rows are either simple entities or EpgEntity. Any other type fails this
                    // cast.
                    epgEntity as EpgEntity
                }
                toEpg(channel.uid, entity)?.let { epg ->
                    outList.add(epg)
                }
            }

            // The result is only used when its first program is on air at baseTimeMs
            var retList = outList
            // Only the first entry is checked. If it is not on air, the whole list is dropped
            // rather than trimmed to the current program.
            if (retList.isNotEmpty() && !retList[0].isOnAir(baseTimeMs)) {
                retList = ArrayList()
            }

            LiveLog.info(TAG, "getEpg - result - $channel, epg size:${retList.size}")
            return retList
        }

        fun getEpgsByUid(uid: Channel.Uid,
                         filter: Boolean,
                         isFull: Boolean): ArrayList<EpgEntity>.() -> Unit = TODO()
    }
}
