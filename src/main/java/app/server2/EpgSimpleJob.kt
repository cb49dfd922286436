/*
 * Fetches one day of EPG programs for a single stream and reports them through a
 * SimpleEpgListener. run resolves the channel row with insertChannel, asks StkServer.epgSimple for
 * the programs, stamps the channel's update time in EpgDbMgr, and then branches on the result's
 * error. A failure goes to onFail. A success calls onParseEnd, may store the programs in the EPG
 * database, and then calls onSuccess. Every listener call receives the same three flags: saveDb,
 * userFilterEnabled and userFilter.
 */
package app.server2

import app.net.error.ChannelEpgListResult
import app.net.error.SourceError
import app.server.provider.EpgUtils
import epg3.EpgDao
import epg3.EpgDbMgr
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.util.MClog

class EpgSimpleJob(
    private val streamId: Long,
    private val date: String,
    private val saveDb: Boolean,
    private val api: StkServer,
    private val channelNumber: Int,
    private val listener: SimpleEpgListener,
    private val userFilterEnabled: Boolean,
    private val userFilter: Boolean,
) {
    suspend fun run(): Int {
        MClog.r(
            "StkServer",
            "epgSimple coroutine streamId:$streamId, date:$date, saveDb:$saveDb"
        )
        val serverId = api.getServerId()
        // The channel row is resolved with channel type 0 whatever the caller passes. A null
        // return means no channel exists for this stream; the job then carries on with an error
        // result instead of returning early.
        val channel = MolProvider.getLiveDb().channelDao().insertChannel(
            serverId = serverId,
            channelType = 0,
            streamId = streamId,
            channelNum = channelNumber
        )
        MClog.r("StkServer", "epgSimple coroutine channel:${channel?.name ?: "null"}")
        val result = channel?.let {
            api.epgSimple(
                channel = it,
                date = date
            )
        } ?: ChannelEpgListResult(
            error = SourceError("Empty Channel - streamId:$streamId"),
            channelList = null
        )

        // This short suspension before reporting is also a cancellation point for the coroutine.
        delay(10)

        val lastUpdateTime = System.currentTimeMillis()
        MClog.d(
            "StkServer",
            "epgSimple channel:${channel?.name}(${channel?.streamId}) last update time:$lastUpdateTime"
        )
        // The update time is recorded before the error check, so a failed fetch is stamped as
        // updated as well; a missing channel has none, and its error result is reported below.
        if (channel != null) EpgDbMgr.upsertUpdateTime(
            serverId,
            channel.streamId,
            channel.groupId,
            lastUpdateTime
        )
        result.error?.let {
            MClog.r("StkServer", "epgSimple coroutine fail")
            listener.onFail(
                server = api,
                channel = channel,
                date = date,
                many = saveDb,
                isSingleChannel = userFilterEnabled,
                finishMany = userFilter,
                error = it
            )
        } ?: run {
            MClog.r("StkServer", "epgSimple coroutine success - userFilter:$userFilter")
            val programs = result.programs
            // entities is the list handed to the listener, and it is filtered through EpgUtils
            // only when userFilter is set. programs stays unfiltered and is the list written to
            // the database. A null program list reaches the listener as an empty list.
            var entities = programs
            if (entities != null && userFilter) {
                entities = EpgUtils.filterEpgEntities(entities)
            }
            listener.onParseEnd(
                server = api,
                channel = channel,
                date = date,
                many = saveDb,
                isSingleChannel = userFilterEnabled,
                finishMany = userFilter,
                entries = entities.orEmpty()
            )
            if (saveDb && programs != null) {
                MClog.r(
                    "StkServer",
                    "epgSimple data write to db isDeleting:" + EpgDao.isRunning
                )
                // wait until a running EPG deletion has finished
                while (EpgDao.isRunning) {
                    // The loop polls once a second with no upper bound, so the insert waits for as
                    // long as EpgDao.isRunning stays true.
                    delay(1000)
                }
                MolProvider.getEpgDb().epgDao().insertAll(programs)
            }
            MClog.r("StkServer", "epgSimple coroutine cabllback start")
            listener.onSuccess(
                server = api,
                channel = channel,
                date = date,
                many = saveDb,
                isSingleChannel = userFilterEnabled,
                finishMany = userFilter,
                entries = entities.orEmpty()
            )
        }
        // The same code 8194 is returned on both the failure and the success path.
        return 8194
    }
}
