/*
 * Runs a stalker registration as one suspending sequence inside the provider. The old-row
 * deletions happen before the try, so an exception there reaches the caller rather than the
 * listener. currentStep records how far the run got, and the generic catch reports that step. The
 * built StkServer holds the config, the server update record and the EPG update record. Only after
 * the live and VOD moves are those records stored and the server added to serverEntities and the
 * server manager.
 */
package app.server.provider

import account.AccountConfig
import app.net.error.ApiError
import app.net.error.ExceptionError
import app.server2.StkServer
import epg.cache.EpgUpdateEntity
import epgstore.EpgUpdateHolder
import java.util.concurrent.CancellationException
import serverconfig.ServerConfigHolder
import serverupdate.ServerUpdateEntity
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.util.MClog

/**
 * Registers a stalker portal: wipes this server's old live and VOD rows, connects (handshake,
 * profile and account info, which also stores the account), fetches its groups and contents while
 * reporting the counts, moves them into the live and VOD tables, stores the update records and
 * publishes the server. Every outcome goes through connectListener.
 */
internal suspend fun ServerProvider.stalkerConnect4Register(serverEntity: ServerEntity, connectListener: RegistServerListener) {
    // Stays NONE until the profile step, so a failure in onStart, in config lookup or while
    // building the server is reported with step NONE.
    var currentStep = ConnectStep.NONE
    // Used as the request time of the update record and as the base for the total time logged at
    // the end.
    val time1 = System.currentTimeMillis()
    val id = serverEntity.id
    MClog.r("ServerProvider", "stkConnect4Register start time:$time1")

    // Clears this server's rows first, so the data moved in later does not mix with rows from an
    // earlier registration.
    val liveDb = MolProvider.getLiveDb()
    liveDb.channelDao().deleteByServerId(id)
    liveDb.groupDao().deleteByServerId(id)
    val vodDb = MolProvider.getVodDb()
    vodDb.vodDao().deleteByServerId(id)
    vodDb.vodGroupDao().deleteByServerId(id)

    try {
        connectListener.onStart(serverEntity)
        // A server with no stored config starts from a blank STK config that holds only its id,
        // type and url.
        val config = ServerConfigHolder.getConfig(id) ?: AccountConfig(
            id, ServerType.STK.ordinal, serverEntity.url, "", "", 0, "", "", "", "", "", "", "", "",
            "", "", "", 0, "", "", "", "", "", ""
        )
        // Starts with request time time1, no success time, status 3 (updating, per the codes in
        // ServerState) and every count at 0.
        val svcEntity = ServerUpdateEntity(id, time1, 0L, 3, "", 0L, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        val epgUpdateEntity = EpgUpdateEntity(0L, id, -1, 0L, 0)
        // The server keeps these three objects, so whatever it writes into them is what the
        // holders store below.
        val server = StkServer(serverEntity, config, svcEntity, epgUpdateEntity)

        currentStep = ConnectStep.GET_PROFILE
        connectListener.onProgress(serverEntity, currentStep, 10)
        // A non-null result is an error. It is reported with step GET_PROFILE, and the run ends
        // before any data is moved.
        server.connectInternal(false)?.let { error ->
            connectListener.onFail(serverEntity, currentStep, error, ServerProvider.getConnectErrorMessage(serverEntity, error))
            return
        }

        currentStep = ConnectStep.LIVE_TV_GROUP
        connectListener.onProgress(serverEntity, currentStep, 30)
        val response = server.updateServer()
        // Any error in the response is reported with step LIVE_TV_GROUP, the last step that was
        // set.
        response.error?.let { error ->
            connectListener.onFail(serverEntity, currentStep, error, ServerProvider.getConnectErrorMessage(serverEntity, error))
            return
        }
        connectListener.onUpdateLiveGroups(serverEntity, response.resultB)
        connectListener.onUpdateLiveTvChannels(serverEntity, response.resultC)
        connectListener.onUpdateLiveRadioChannels(serverEntity, response.resultD)
        connectListener.onUpdateVodGroups(serverEntity, response.resultE)
        connectListener.onUpdateVodContents(serverEntity, response.resultF)
        connectListener.onUpdateSeriesGroups(serverEntity, response.resultG)
        connectListener.onUpdateSeriesContents(serverEntity, response.resultH)

        val successTime = System.currentTimeMillis()
        // Passes the seven results in the same order as the listener calls, with the success time,
        // as the pending counts. applyPendingServerInfo then copies them to the applied counts.
        server.updateLastSuccessServerInfo(
            response.resultB, response.resultC, response.resultD, response.resultE,
            response.resultF, response.resultG, response.resultH, successTime
        )
        server.applyPendingServerInfo()
        // -1 means unset and becomes one day, 86400000 ms, before the entity is saved.
        if (serverEntity.epgUpdateInterval == -1L) {
            serverEntity.epgUpdateInterval = 86400000L
        }
        MolProvider.getGalveNia().serverDao().update(serverEntity)

        // Each database runs its own transaction, so a failure in the VOD move leaves the live
        // move in place.
        liveDb.runInTransaction(LiveUpdateTransaction(liveDb, serverEntity, 0))
        vodDb.runInTransaction(Runnable { vodDb.initServerData(serverEntity) })

        ServerConfigHolder.insertServerUpdate(svcEntity)
        EpgUpdateHolder.insert(epgUpdateEntity)

        // The server is published last, so the map and the manager only see it once its data and
        // records are stored.
        serverEntities[id] = serverEntity
        MolProvider.getServerManager().addServer(id, server)
        connectListener.onSuccess(serverEntity, server)
        epgUpdateMgr.updateEpg(id)
        MClog.r("ServerProvider", "stkConnect4Register total time:${System.currentTimeMillis() - time1}")
    } catch (e: CancellationException) {
        // A cancellation only prints its trace, and no listener callback is made.
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
        // The message names the step reached, e.g. "Exception - Connect step:LIVE_TV_GROUP" for a
        // throw during the fetch.
        val error = ExceptionError("Exception - Connect step:$currentStep", e)
        connectListener.onFail(serverEntity, currentStep, error, ServerProvider.getConnectErrorMessage(serverEntity, error))
    }
}
