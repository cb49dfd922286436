/*
 * Turns stored EPG rows into Epg programmes for a channel and passes provider EPG events on to
 * registered observers. Creating an instance registers epgListener with the server event store
 * under four listener interfaces. Loading the companion adds observerBridge to
 * EpgNotifier.listeners, so each callback delivered there reaches every entry in observers.
 * requestSimpleEpg asks a portal server for one date's programmes. When a channel's short EPG is
 * answered, observers get onEpgChanged and can read the rows again through getEpgs or
 * getEpgsByUid. Both readers pick rows by stream id on STK servers and by xmltv id on the others,
 * then convert them through toEpg.
 */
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
import kotlinx.coroutines.Job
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

/**
 * Each instance registers its own epgListener in init, so two instances mean two registered
 * listeners receiving the same provider events.
 */
class WrapperEpg {
    /**
     * Told of EPG events: whole-server updates (reserved, canceled, started, ended, updated) and
     * the per-channel results. Every event defaults to doing nothing.
     */
    interface EpgObserver {
        fun onEpgAllReserved(serverId: Int) {}
        fun onEpgAllCanceled(serverId: Int) {}
        fun onEpgAllStarted(serverId: Int) {}
        fun onEpgUpdateEnded() {}
        fun onEpgAllUpdated(serverId: Int, success: Boolean) {}
        fun onStkWeekDatesReceived(serverId: Int, list: ArrayList<String>) {}
        fun onSimpleEpgReceived(uid: Channel.Uid, date: String, list: ArrayList<Epg>?) {}
        fun onEpgChanged(uid: Channel.Uid) {}
        fun onSimpleEpgDbUpdated(uid: Channel.Uid, data: String) {}
    }

    /** Forwards the provider's EPG events to every EpgNotifier listener. */
    val epgListener = EpgListenerImpl(EpgNotifier)

    /**
     * Asks the channel's server for its EPG of one date. With updateDb the programmes are stored
     * and the answer only names the date; with useRawData the programmes come back in the answer.
     * Returns null when the channel's server is not a portal server.
     */
    fun requestSimpleEpg(uid: Channel.Uid, date: String, updateDb: Boolean, useRawData: Boolean): Job? {
        // A missing server gives null here, and null is not a PortalServer, so that case also logs
        // and returns null.
        val server = MolProvider.getServerPlaylistStore().getServer(uid.serverId)
        if (server !is PortalServer) {
            LiveLog.info(TAG, "requestSimpleEpg - not a portal server - uid:$uid, server:$server")
            return null
        }
        // The returned Job is the provider's request; the programmes themselves come back later
        // through the registered listeners, not through this return value.
        return MolProvider.getServerStore().epgSimple(server, uid.groupId, uid.channelId, date, updateDb, useRawData, false)
    }

    /** The stored programmes of the channel (see the companion's getEpgsByUid); none for no channel. */
    fun getEpgsByUid(uid: Channel.Uid?, filter: Boolean, isFull: Boolean): ArrayList<Epg> =
        if (uid == null) ArrayList() else WrapperEpg.getEpgsByUid(uid, filter, isFull)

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

        /** Hands the provider's server-wide EPG events on to the observers. */
        private val observerBridge = object : EpgListenerImpl.EpgCallback {
            override fun onAddedToWaitList2(serverId: Int) {
                observers.forEach { it.onEpgAllReserved(serverId) }
            }

            override fun onRemovedFromWaitList(serverId: Int) {
                observers.forEach { it.onEpgAllCanceled(serverId) }
            }

            override fun onUpdated2(serverId: Int, isSuccess: Boolean) {
                observers.forEach { it.onEpgAllUpdated(serverId, isSuccess) }
            }

            override fun onStart2(serverId: Int) {
                observers.forEach { it.onEpgAllStarted(serverId) }
            }

            override fun onEnded2() {
                observers.forEach { it.onEpgUpdateEnded() }
            }

            // Per-date EPG results and channel-date notices are ignored here, so observers hear
            // nothing of them.
            override fun onEpgResult(serverId: Int, groupId: Int, streamId: Long, date: String, epgList: List<EpgEntity>?) {}

            override fun onChannelDate(serverId: Int, streamId: Long, date: String, groupId: Int) {}

            /**
             * A channel's short EPG was answered (and stored when it came): its programmes are read
             * again. The jobs look the channel up as a TV channel (type 0), so the uid is a TV one.
             */
            override fun onChannelResult(serverId: Int, streamId: Long, groupId: Int) {
                val uid = Channel.Uid(serverId, groupId, streamId, ChannelType.TV)
                observers.forEach { it.onEpgChanged(uid) }
            }

            override fun onStkWeekDates(serverId: Int, epgWeekDates: List<StkEpgWeekDate>) {
                // The dates are copied into one ArrayList because the observer method takes that
                // type, and the same list instance is handed to every observer.
                val dates = ArrayList(epgWeekDates.map { it.yyyy_mm_dd })
                observers.forEach { it.onStkWeekDatesReceived(serverId, dates) }
            }
        }

        init {
            // Runs once when the companion is first loaded; addIfAbsent keeps the bridge from
            // being listed twice in the notifier's listeners.
            EpgNotifier.listeners.addIfAbsent(observerBridge)
        }

        /**
         * Reads a channel's upcoming programmes from the database starting beforeMs ahead of
         * baseTimeMs, so it can include the one already on air. For example, base 10:00 and
         * beforeMs of 2 hours pass 08:00 as the lower bound to the "After" queries. The result is
         * empty when the server is unknown, its playlist is being cleared, the channel row is
         * missing or no EPG channel id can be found. isFull picks rows with descriptions.
         */
        fun getEpgs(channel: TvChannel, limitSize: Int, baseTimeMs: Long, beforeMs: Long, isFull: Boolean): ArrayList<Epg> {
            val startTimeMs = baseTimeMs - beforeMs
            var epgList: List<Any> = ArrayList<Any>()

            channel.uid.apply {
                val serverId = this.serverId
                val groupId = this.groupId
                val channelId = this.channelId

                val iListServer = MolProvider.getServerPlaylistStore().getServer(serverId)
                if (iListServer != null) {
                    // While the server's update status is CLEAR, its rows are not read at all and
                    // the channel gets no programmes.
                    if(iListServer.getUpdateStatus() == OttServerBase.UpdateStatus.CLEAR) {
                        if (isFull) {
                            MClog.e(DB_TAG, "getFullEpgs not support epg - status is clearing")
                        } else {
                            MClog.e(DB_TAG, "getEpgs not support epg - status is clearing")
                        }
                        epgList = ArrayList<Any>()
                    } else {
                        // The channel row is looked up with type 0, the same TV type the bridge
                        // uses; without this row there is no xmltv id or name to match by, and STK
                        // servers also return nothing.
                        val liveChannelEntity = MolProvider.getLiveDb().channelDao().getChannel(serverId, 0, channelId, groupId)
                        if (liveChannelEntity != null) {
                            when(iListServer.serverType) {
                                ServerType.STK -> {
                                    epgList = if (isFull) {
                                        // STK rows are keyed by the channel's stream id, so no
                                        // xmltv lookup is needed.
                                        EpgUtils.filterEpgEntities(MolProvider.getEpgDb().epgDao().getByStreamAfter(serverId, channelId, startTimeMs))
                                    } else {
                                        EpgUtils.filterSimpleEpgEntities(MolProvider.getEpgDb().epgDao().getSimpleByStreamAfter(serverId, channelId, startTimeMs))
                                    }
                                }
                                else -> {
                                    // Servers other than STK match programs by an xmltv id rather
                                    // than the stream id. With no such id, the playlist channel
                                    // with the channel's display name is tried. If both are empty,
                                    // no programs are returned.
                                    var epgChannelId = liveChannelEntity.xmltvId
                                    if(epgChannelId.isNullOrEmpty()) {
                                        if (!isFull) {
                                            MClog.d(DB_TAG, "getEpgs try getChannelWithDisplayName")
                                        }
                                        // The channel's display name is matched against the EPG
                                        // channels in the search table to borrow their EPG channel
                                        // id.
                                        val xTechEpgChannel = MolProvider.getEpgDb().searchDao.findChannel(liveChannelEntity.name)
                                        if(xTechEpgChannel != null) {
                                            epgChannelId = xTechEpgChannel.epgChannelId
                                        }
                                    }
                                    if (epgChannelId.isNullOrEmpty()) {
                                        MClog.d(DB_TAG,"getEpgs serverId:${serverId},  streamId:${channelId}, startTimeMs:${startTimeMs}")
                                        MClog.d(DB_TAG, "getEpgs empty epgChannelId")
                                        epgList = ArrayList<Any>()
                                    } else if (isFull) {
                                        // Rows for this server and EPG channel are preferred; only
                                        // when that filtered set is empty are rows for the same
                                        // EPG channel from any server used.
                                        val filteredEpgList = EpgUtils.filterEpgEntities(MolProvider.getEpgDb().epgDao().getByServerChannelAfter(serverId, startTimeMs, epgChannelId))
                                        if(filteredEpgList.isEmpty())
                                            epgList = EpgUtils.filterEpgEntities(MolProvider.getEpgDb().epgDao().getByChannelAfter(startTimeMs, epgChannelId))
                                        else
                                            epgList = filteredEpgList
                                    } else {
                                        // Same two-step lookup as the full branch, but on the
                                        // simple rows, which carry no description.
                                        val filteredEpgList = EpgUtils.filterSimpleEpgEntities(MolProvider.getEpgDb().epgDao().getSimpleByServerChannelAfter(serverId, startTimeMs, epgChannelId))
                                        if(filteredEpgList.isEmpty())
                                            epgList = EpgUtils.filterSimpleEpgEntities(MolProvider.getEpgDb().epgDao().getSimpleByChannelAfter(startTimeMs, epgChannelId))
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

            return finishEpgs(channel, limitSize, baseTimeMs, epgList)
        }

        /**
         * Converts at most limitSize rows, counted before invalid rows are dropped. So limitSize 3
         * with the second row ending before it starts yields 2 programmes, and a limitSize of 0 or
         * less yields none. Rows are expected to be EpgSimpleEntity or EpgEntity; the cast fails
         * on anything else.
         */
        private fun finishEpgs(channel: TvChannel,
                               limitSize: Int,
                               baseTimeMs: Long,
                               epgList: List<Any>): ArrayList<Epg> {
            val outList = arrayListOf<Epg>()

            val size = min(limitSize, epgList.size)
            for (i in 0 until size) {
                val epgEntity = epgList[i]
                val entity = if (epgEntity is EpgSimpleEntity) {
                    toEpgEntity(epgEntity)
                } else {
                    epgEntity as EpgEntity
                }
                toEpg(channel.uid, entity)?.let { epg ->
                    outList.add(epg)
                }
            }

            // The result is only used when its first program is on air at baseTimeMs
            var retList = outList
            // Only the first programme is checked. For example, if it ended at 09:30 and
            // baseTimeMs is 10:00, the whole list is discarded even though later programmes were
            // found.
            if (retList.isNotEmpty() && !retList[0].isOnAir(baseTimeMs)) {
                retList = ArrayList()
            }

            LiveLog.info(TAG, "getEpg - result - $channel, epg size:${retList.size}")
            return retList
        }

        /** A simple row as a full one, with an empty description. */
        private fun toEpgEntity(entity: EpgSimpleEntity): EpgEntity = EpgEntity(
            entity.epgKey, entity.serverId, entity.streamId, entity.epgServerId, entity.epgChannelId,
            entity.epgName, "", entity.startTimeMs, entity.endTimeMs, entity.isCatchup,
            entity.startDateTime, entity.providerType
        )

        /**
         * The row as the channel's programme, its key serving as catchup id; a row that does not
         * end after it starts gives null.
         */
        private fun toEpg(uid: Channel.Uid, entity: EpgEntity): Epg? {
            // Zero-length or reversed rows, for example start 1000 and end 1000, are dropped so
            // they never reach a time line.
            if (entity.endTimeMs <= entity.startTimeMs) return null
            // The stored integer catchup flag becomes a Boolean, with any non-zero value meaning
            // catchup is available.
            return Epg(uid, entity.epgKey, entity.epgName, entity.startTimeMs, entity.endTimeMs, 0L,
                entity.epgDesc, entity.isCatchup != 0)
        }

        /**
         * Every stored programme of the channel, in start order. STK servers key programmes by
         * stream id, the others by the channel's xmltv id. filter drops programmes that cannot
         * stand on a time line; isFull reads the rows with their descriptions.
         */
        fun getEpgsByUid(uid: Channel.Uid,
                         filter: Boolean,
                         isFull: Boolean): ArrayList<Epg> {
            // An unknown server gives an empty list before the database is touched.
            val server = MolProvider.getServerPlaylistStore().getServer(uid.serverId) ?: return ArrayList()
            val dao = MolProvider.getEpgDb().epgDao()
            val rows: List<Any> = if (server.serverType == ServerType.STK) {
                if (isFull) {
                    if (filter) EpgUtils.filterEpgEntities(dao.getByStream(uid.serverId, uid.channelId))
                    else dao.getByStream(uid.serverId, uid.channelId)
                } else {
                    if (filter) EpgUtils.filterSimpleEpgEntities(dao.getSimpleByStream(uid.serverId, uid.channelId))
                    else dao.getSimpleByStream(uid.serverId, uid.channelId)
                }
            } else {
                // Unlike getEpgs, there is no display-name fallback and no fallback to other
                // servers, so a channel without an xmltv id gets no programmes here.
                val xmltvId = MolProvider.getLiveDb().channelDao()
                    .getChannel(uid.serverId, 0, uid.channelId, uid.groupId)?.xmltvId
                if (xmltvId.isNullOrEmpty()) {
                    emptyList()
                } else if (isFull) {
                    if (filter) EpgUtils.filterEpgEntities(dao.getByServerChannel(uid.serverId, xmltvId))
                    else dao.getByServerChannel(uid.serverId, xmltvId)
                } else {
                    if (filter) EpgUtils.filterSimpleEpgEntities(dao.getSimpleByServerChannel(uid.serverId, xmltvId))
                    else dao.getSimpleByServerChannel(uid.serverId, xmltvId)
                }
            }
            val result = ArrayList<Epg>()
            for (row in rows) {
                // Simple rows are widened to full ones, with an empty description, so one
                // conversion path serves both kinds of query.
                val entity = if (row is EpgSimpleEntity) toEpgEntity(row) else row as EpgEntity
                toEpg(uid, entity)?.let { result.add(it) }
            }
            // Sorting here orders the result by baseStartTime whatever order the queries return,
            // and rows with equal start times keep their query order because sortBy is stable.
            result.sortBy { it.baseStartTime }
            return result
        }
    }
}
