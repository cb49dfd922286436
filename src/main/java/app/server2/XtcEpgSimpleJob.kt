/*
 * Loads EPG entries for one channel from the server, optionally filters and stores them, and
 * reports progress to the listener. The channel comes from insertChannel; without one, an error
 * result is built and no request is made. After the request, the channel's last update time is
 * written whenever a channel exists, even on failure. On success the listener gets onParseEnd,
 * then the entries are written to the EPG table if saveDb is set, and finally onSuccess; every
 * path returns the same code.
 */
package app.server2

import app.net.error.ChannelEpgListResult
import app.net.error.SourceError
import app.net.error.XtcEpgApi
import app.server.provider.EpgUtils
import epg3.EpgDao
import epg3.EpgDbMgr
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.util.MClog

class XtcEpgSimpleJob(
    private val streamId: Long,
    private val date: String,
    private val saveDb: Boolean,
    private val server: XtcServer,
    private val index: Int,
    private val listener: SimpleEpgListener,
    private val useCache: Boolean,
    private val parseRequired: Boolean,
) {
    suspend fun run(): Int {
        MClog.r("XtcServer", "epgSimple coroutine streamId:$streamId, date:$date, saveDb:$saveDb")

        val serverId = server.getServerId()
        val channel = MolProvider.getLiveDb().liveChannelDao().insertChannel(
            serverId = serverId,
            channelType = 0,
            streamId = streamId,
            channelNum = index,
        )
        MClog.r("XtcServer", "epgSimple coroutine channel:${channel?.name}")

        // A missing channel always yields an error result, so the success path below can rely on
        // channel being non-null.
        val result = if (channel == null) {
            ChannelEpgListResult(SourceError("Empty Channel - streamId:$streamId"), null)
        } else {
            MClog.r("XtcServer", "epgSimple date:$date")
            XtcEpgApi.getEpg(
                api = server.api!!,
                userId = server.accountEntity.userId,
                password = server.accountEntity.password,
                serverId = server.serverEntity.id,
                channel = channel,
                saveDb = saveDb,
            )
        }
        MClog.d("XtcApi", "epgSimple coroutine api end")

        delay(10)
        // A missing channel has no update time to record; its error result is reported below
        if (channel != null) {
            val updateTime = System.currentTimeMillis()
            MClog.d("XtcServer", "epgSimple channel:${channel.name}(${channel.streamId}) last update time:$updateTime")
            EpgDbMgr.upsertUpdateTime(
                serverId,
                channel.streamId,
                channel.channelType,
                updateTime,
            )
        }

        result.error?.let {
            MClog.r("XtcServer", "epgSimple coroutine fail")
            listener.onFail(server, channel, date, saveDb, useCache, parseRequired, it)
            return 8194
        }

        MClog.r("XtcServer", "epgSimple coroutine success")

        // A null epgList stays null: the listener then receives an empty list and the database
        // write is skipped.
        val entities = result.epgList?.let {
            if (parseRequired) EpgUtils.filterEpgEntities(it) else it
        }

        listener.onParseEnd(server, channel!!, date, saveDb, useCache, parseRequired, entities.orEmpty())

        if (saveDb && entities != null) {
            MClog.r("XtcServer", "epgSimple data write to db isDeleting:${EpgDao.isRunning}")
            // Polls once a second until EpgDao.isRunning is false, so the insert starts only after
            // a check finds the flag clear; while it stays set, this coroutine keeps waiting.
            while (EpgDao.isRunning) {
                delay(1000)
            }
            MolProvider.getEpgDb().epgDao().insertAll(entities)
        }
        MClog.r("XtcServer", "epgSimple coroutine cabllback start")
        // onSuccess gets the same list as onParseEnd, after any database write has finished.
        listener.onSuccess(server, channel, date, saveDb, useCache, parseRequired, entities.orEmpty())
        return 8194
    }
}
