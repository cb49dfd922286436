package app.server.provider

import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import app.server2.OttServerBase
import app.server2.PlaylistServer
import app.server2.StkServer
import app.server2.XtcServer
import epg3.EpgDbMgr
import epg.cache.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener
import tv.solvinia.molprovider.module.server.listener.ZenlaNexXtcUrlListener
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.util.MClog

/**
 * Builds server objects from the rows stored for a server id and deletes all data stored under one
 * id.
 */
class ServerProvider {

    companion object {
        const val TAG = "ServerProvider"
    }

    /**
     * These maps are keyed by server id and keep insertion order; LinkedHashMap itself is not
     * synchronized.
     */
    val activeServers = LinkedHashMap<Int, OttServerBase>()
    val playlistServers = LinkedHashMap<Int, OttServerBase>()
    val serverEntities = LinkedHashMap<Int, ServerEntity>()
    lateinit var listenerRegistrar: ListenerRegistrar
    lateinit var serverProviderImpl: ServerProviderImpl
    lateinit var scope2: CoroutineScope
    lateinit var internalConnectListeners: CopyOnWriteArrayList<InternalConnectListener>
    lateinit var zenlaNexStkUrlListeners: CopyOnWriteArrayList<ZenlaNexStkUrlListener>
    lateinit var zenlaNexXtcUrlListeners: CopyOnWriteArrayList<ZenlaNexXtcUrlListener>
    lateinit var removeServerListeners: CopyOnWriteArrayList<RemoveServerListener>
    lateinit var vodEpisodePlayUrlListeners: CopyOnWriteArrayList<VodEpisodePlayUrlListener>
    lateinit var serverProviderRequest: ServerProviderRequest
    lateinit var screenStateReceiver: ScreenStateReceiver


    /**
     * Returns null when no account row exists, but a missing EPG update row is created and
     * inserted first either way.
     */
    suspend fun buildPlaylistServer(entity: ServerEntity): OttServerBase? {
        val serverProfile = MolProvider.serverDb().accountDao().getByServerId(entity.id)
        val updateConfig = MolProvider.serverDb().serverUpdateDao().getByServerId(entity.id)

        var epgUpdate = MolProvider.epgDb().epgUpdateDao().getByServerId(entity.id)
        if(epgUpdate == null){
            MClog.e(TAG,"buildPlaylistServer ${entity.name} - epgUpdate empty")
            // Placeholder row for this server: id 0, then -1 and zeros, so the epgUpdate!! below
            // never throws.
            val new = EpgUpdateEntity(0L, entity.id, -1, 0L, 0)
            epgUpdate = new
            EpgDbMgr.insertEntry(new)
        }

        // A server update row is required here; if the account exists without one, updateConfig!!
        // throws.
        return if (serverProfile != null) {
            PlaylistServer(
                serverEntity = entity,
                serverProfile = serverProfile,
                updateConfig = updateConfig!!,
                epgUpdate = epgUpdate!!
            )
        } else {
            null
        }


    }

    /**
     * Returns null when there is no account row or its status matches neither STK nor XTC.
     */
    suspend fun buildPortalServer(entity: ServerEntity): OttServerBase? {
        val serverProfile = MolProvider.serverDb().accountDao().getByServerId(entity.id)
            .apply { MClog.d(TAG,"buildPortalServer account:${this}") } ?: return null
        var epgUpdate = MolProvider.epgDb().epgUpdateDao().getByServerId(entity.id)
        val updateConfig = MolProvider.serverDb().serverUpdateDao().getByServerId(entity.id)
        // A missing update row is only logged; building STK or XTC then throws at updateConfig!!.
        if(updateConfig == null){
            MClog.e(TAG,"buildPortalServer ${entity.name} - serverUpdate empty")
        }
        // This row is inserted before the status check, so it stays even when null is returned.
        if(epgUpdate == null){
            MClog.e(TAG,"buildPortalServer ${entity.name} - epgUpdate empty")
            val new = EpgUpdateEntity(0L, entity.id, -1, 0L, 0)
            epgUpdate = new
            EpgDbMgr.insertEntry(new)
        }
        // status stores a ServerType ordinal, so reordering that enum changes which class stored
        // rows map to.
        return if (serverProfile.status == ServerType.STK.ordinal) {
            StkServer(
                serverEntity = entity,
                serverProfile = serverProfile,
                updateConfig = updateConfig!!,
                epgUpdate = epgUpdate!!
            )
        } else if (serverProfile.status == ServerType.XTC.ordinal) {
            XtcServer(
                serverEntity = entity,
                serverProfile = serverProfile,
                updateConfig = updateConfig!!,
                epgUpdate = epgUpdate!!
            )
        } else {
            null
        }
    }

    /**
     * Each delete runs as its own call, so a failure partway leaves the rest of the server's data
     * in place.
     */
    fun removeAllServerData(serverId: Int) {
        MClog.d(TAG,"removeAllServerData start serverId:$serverId")
        with(MolProvider) {
            with(liveDb()) {
                recentChannelDao().deleteByServerId(serverId)
                favoriteChannelDao().deleteByServerId(serverId)
                channelGroupDao().deleteByServerId(serverId)
                channelDao().deleteByServerId(serverId)
                lockedChannelDao().deleteByServerId(serverId)
                favoriteGroupDao().deleteByServerId(serverId)
                catchupDao().deleteByServerId(serverId)
                channelEpgDao().deleteByServerId(serverId)
                reminderDao().deleteByServerId(serverId)
                hiddenChannelDao().deleteByServerId(serverId)
                hiddenGroupDao().deleteByServerId(serverId)
                lockedGroupDao().deleteByServerId(serverId)
                channelOrderDao().deleteByServerId(serverId)
            }
            with(vodDb()) {
                vodHistoryDao().deleteByServerId(serverId)
                vodFavoriteDao().deleteByServerId(serverId)
                vodCategoryDao().deleteByServerId(serverId)
                vodDao().deleteByServerId(serverId)
                seriesDao().deleteByServerId(serverId)
                seriesCategoryDao().deleteByServerId(serverId)
                seriesFavoriteDao().deleteByServerId(serverId)
                seriesHistoryDao().deleteByServerId(serverId)
                episodeDao().deleteByServerId(serverId)
                vodOrderDao().deleteByServerId(serverId)
                // Only stalker servers keep data in this table
                if (serverProviderImpl.isStalkerServer(serverId)) {
                    stalkerSeasonDao().deleteByServerId(serverId)
                }
            }
            with(epgDb()) {
                epgProgramDao().deleteByServerId(serverId)
                epgSourceDao().deleteByServerId(serverId)
                epgChannelDao().deleteByServerId(serverId)
                epgUpdateDao().deleteByServerId(serverId)
            }

            // The server update row goes last, after the live, VOD and EPG data.
            serverDb().serverUpdateDao().deleteByServerId(serverId)
        }
        MClog.d(TAG,"removeAllServerData end serverId:$serverId")
    }

}
