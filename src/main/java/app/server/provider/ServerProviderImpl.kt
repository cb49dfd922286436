/*
 * Serves each ServerProviderMgr call by looking up servers and entities by id, and hands building,
 * id allocation, storage and update scheduling to ServerProvider. Enabling builds a server from
 * its entity and stores it in servers. Disabling cancels the server's updates, marks its EPG rows
 * deleted and parks the built instance in activeServers, so the count getters can still answer for
 * it. Listeners hear back through updateL: after the launched job when state changes, at once
 * otherwise. Update options live in PrefMgr.pref under fixed keys with fallback defaults, and the
 * register methods build ServerEntity rows with ids from nextServerId.
 */
package app.server.provider

import android.content.SharedPreferences
import app.net.error.StkApi
import app.server.dao.ServerDao_Impl
import app.server2.OttServerBase
import app.server2.OttServerBase.UpdateStatus
import app.server2.StkServer
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.UpdateServerInfo
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.util.MClog

/**
 * Implements ServerProviderMgr over the state held by ServerProvider: built servers in servers,
 * disabled ones kept in activeServers, stored entities in serverEntities. Mutating calls change these
 * maps on the caller's thread and run database work in scope2 coroutines.
 */
class ServerProviderImpl(
    private val provider: ServerProvider
) : ServerProviderMgr {
    /**
     * Read through on every access, so it reflects the provider's state at the moment of the call
     * rather than a copy taken at construction.
     */
    override val providerState: ProviderState
        get() = provider.providerState

    //////////////////////////////////////////////////////////////////////////////////////
    // server control

    override fun isRegisteredServer(serverId: Int): Boolean {
        MClog.d(TAG, "isRegisteredServer start serverId: $serverId")
        // A built server counts as registered at once. Without one, an entity alone is not enough:
        // the account table must also hold a row for the id, so an entity with no account gives
        // false.
        var isRegister = getServer(serverId) != null
        if (!isRegister) {
            // The account DAO call runs synchronously on the caller's thread, and only when no
            // built server exists but an entity does.
            if (getServerEntity(serverId) != null) {
                MClog.d(TAG, "isRegisteredServer account start")
                isRegister = MolProvider.MolProviderAccess.getGalveNia()
                    .accountDao()
                    .getAccount(serverId) != null
                MClog.d(TAG, "isRegisteredServer account end")
            }
        }
        MClog.d(TAG, "isRegisteredServer end isRegister: $isRegister")
        return isRegister
    }

    override fun enableServer(serverId: Int) {
        val serverEntity = getServerEntity(serverId)
        // Only an entity that exists and is not yet enabled goes through suspendEnableServer. A
        // missing or already enabled entity still gets onServerEnabled, sent straight away on the
        // caller's thread.
        if (serverEntity != null && !serverEntity.isEnable()) {
            provider.scope2.launch {
                suspendEnableServer(serverEntity, provider)
                // Sent only after suspendEnableServer returns, so listeners see the stored status
                // already set to 1 and, when the build succeeded, the server already in servers.
                provider.updateL.onServerEnabled(serverId)
            }
        } else {
            provider.updateL.onServerEnabled(serverId)
        }
    }

    override fun enableInstallerServer(serverId: Int) {
        MClog.r(TAG, "enableInstallerServer serverId:$serverId")
        // Unlike enableServer, the entity lookup and the build both run inside the coroutine, so
        // this method returns before either has happened.
        provider.scope2.launch {
            // If the entity is missing, nothing changes and onInstallerServerEnabled is not sent.
            // An installer server that does not build yet (a preset source never connected) is
            // switched to: the enabled installer server is disabled, this one is enabled unbuilt,
            // and the installer change lets the content manager connect it.
            val serverEntity = getServerEntity(serverId) ?: return@launch
            val server = provider.buildServer(serverEntity)
            if (server == null) {
                MClog.r(TAG, "enableInstallerServer - not build success server, switch installer server")
                // Returns right after the switch, so this path does not send
                // onInstallerServerEnabled itself.
                provider.enableInstallerServerCoroutine(this@ServerProviderImpl, serverId)
                return@launch
            }

            // Unlike suspendEnableServer, only the in-memory flag and map change here: the server
            // is not disconnected, activeServers is not touched and no status is written to the
            // database.
            serverEntity.enable = 1
            provider.servers[serverId] = server
            provider.updateL.onInstallerServerEnabled(serverId)
        }
    }

    override fun disableServer(serverId: Int) {
        MClog.r(TAG, "disableServer start serverId:$serverId")
        val serverEntity = getServerEntity(serverId)
        // Mirrors enableServer: only an existing, enabled entity runs suspendDisableServer, and in
        // every other case onServerDisabled is sent immediately.
        if (serverEntity != null && serverEntity.isEnable()) {
            provider.scope2.launch {
                suspendDisableServer(serverEntity, provider)
                provider.updateL.onServerDisabled(serverId)
            }
        } else {
            provider.updateL.onServerDisabled(serverId)
        }

        // Logged while the launched job may still be running, so reaching this line does not mean
        // the server is disabled yet.
        MClog.r(TAG, "disableServer end serverId:$serverId")
    }

    override fun isEnableServer(serverId: Int): Boolean {
        // Reads the entity's flag, not servers, so an entity enabled without a built server still
        // reports true, and an unknown id reports false.
        return getServerEntity(serverId)?.isEnable() ?: false
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // server manage

    override fun getServer(serverId: Int): OttServerBase? {
        // Holds only built servers; disabled ones are parked in activeServers and are not returned
        // here.
        return provider.servers[serverId]
    }

    override fun addServer(serverId: Int, server: OttServerBase) {
        // Overwrites any server already stored under the id and leaves serverEntities and
        // activeServers unchanged.
        provider.servers[serverId] = server
    }

    override fun getServerType(serverId: Int): ServerType {
        // Resolution order is the built server's type, then the stored account's type, then the
        // entity's raw type code. Example: an unbuilt entity with no account and serverType 4097
        // gives PLAYLIST, and an unknown id gives NONE.
        val server = getServer(serverId)
        if (server != null) return server.serverType

        val entity = getServerEntity(serverId)
        if (entity != null) {
            val account = MolProvider.MolProviderAccess.getGalveNia()
                .accountDao()
                .getAccount(serverId)
            if (account != null) return ServerType.getServerType(account.serverType)

            // Only the two codes written by the portal and playlist register methods map here; any
            // other code, including 8192 from registerTunerEntity, falls through to NONE.
            return if (entity.serverType == 4096) {
                ServerType.PORTAL
            } else if (entity.serverType == 4097) {
                ServerType.PLAYLIST
            } else {
                ServerType.NONE
            }
        }
        return ServerType.NONE
    }

    override val servers: List<OttServerBase>
        get() = provider.servers.values.toList()

    override fun isSupportTvSeries(): Boolean {
        // A fixed answer that does not depend on any server.
        return true
    }

    override fun isSupportAllEpg(serverId: Int): Boolean {
        val server = getServer(serverId)
        // An unknown or unbuilt id is treated as supporting full EPG and only logs the miss.
        if (server == null) {
            MClog.r(TAG, "isSupportAllEpg server is null id:$serverId")
            return true
        }
        // For a built server, supportAllEpg values -1 and 1 both give true; any other value, such
        // as 0, gives false.
        return when (server.updateState.supportAllEpg) {
            -1 -> true
            1 -> true
            else -> false
        }
    }

    override fun isPlaylistServer(serverId: Int): Boolean {
        // These type checks read built servers only, so a disabled or unbuilt server returns false
        // even when its entity holds that type.
        val server = getServer(serverId)
        return server?.serverType == ServerType.PLAYLIST
    }

    override fun isXtreamCodeServer(serverId: Int): Boolean {
        val server = getServer(serverId)
        return server?.serverType == ServerType.XTC
    }

    override fun isStalkerServer(serverId: Int): Boolean {
        val server = getServer(serverId)
        return server?.serverType == ServerType.STK
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // server entity

    override fun getServerEntity(serverId: Int): ServerEntity? {
        // Answers from memory only; a miss is not looked up in the database.
        return provider.serverEntities[serverId]
    }

    override fun addTunerServerEntity(name: String): ServerEntity {
        // Registers under the tuner id with an empty name and URL, an options value of "0" and
        // scanned data "0000".
        return registerTunerEntity("", "", "0", "0000")
    }

    override fun getTunerServerEntity(): ServerEntity? {
        // 65535 is the id registerTunerEntity gives every entity it creates, so this finds the one
        // it stored.
        return getServerEntity(65535)
    }

    override fun getAllServerEntity(): List<ServerEntity> {
        // Copies the in-memory entities into a new list on each call.
        return provider.serverEntities.values.toList()
    }

    override fun updateServerEntity(entity: ServerEntity) {
        val serverId = entity.id
        // The stored entity is read before launching, so the coroutine receives the one that was
        // in the map when this call was made, even if the map changes before the job runs.
        val oldEntity = getServerEntity(serverId)

        provider.scope2.launch {
            updateServerEntityCoroutine(serverId, entity, provider, oldEntity)
        }
    }

    override fun removeServerEntity(serverEntity: ServerEntity) {
        val serverId = serverEntity.id
        val server = provider.servers[serverId]
        // The type is read before the server is removed below, since the launched removal receives
        // it and the map entry is gone by the time that job runs; an unbuilt server gives NONE.
        val serverType = server?.serverType ?: ServerType.NONE
        MClog.r(TAG, "removeServerEntity serverId:$serverId, serverType:$serverType")
        // The id's EPG and server updates are cancelled in updateMgr before any in-memory entry is
        // dropped.
        provider.updateMgr.run {
            cancelEpgUpdate(serverId)
            cancelServerUpdate(serverId)
        }

        val removedServer = provider.servers.remove(serverId)
        // resetScope runs only when a built server existed. All three maps are cleared
        // synchronously, so lookups miss as soon as this returns, while stored data is removed
        // later by the launched job.
        removedServer?.resetScope()
        provider.activeServers.remove(serverId)
        provider.serverEntities.remove(serverId)

        provider.scope2.launch {
            provider.removeServerEntityCoroutine(serverId, serverType, serverEntity)
        }
    }

    override fun replaceServerEntity4RemoveAllData(serverEntity: ServerEntity) {
        val serverId = serverEntity.id
        provider.updateMgr.run {
            cancelEpgUpdate(serverId)
            cancelServerUpdate(serverId)
        }

        // Here the old server is disconnected, where removeServerEntity resets its scope instead;
        // its parked copy in activeServers is dropped too.
        provider.servers.remove(serverId)?.disconnect()
        provider.activeServers.remove(serverId)
        // The replacement entity takes over the same id in serverEntities. Listeners get
        // onReplaceServerRemoved before the launched job clears the stored data.
        provider.serverEntities[serverId] = serverEntity

        provider.updateL.onReplaceServerRemoved(serverEntity)

        MClog.r(TAG, "replaceServerEntity4RemoveAllData serverId:$serverId")
        provider.scope2.launch {
            provider.replaceServerEntityRemoveAllCoroutine(serverId, serverEntity)
        }
    }

    override fun updateServerPosition(serverId: Int, position: Int) {
        MClog.d(TAG, "updateServerPosition serverId: $serverId, position: $position")
        // The in-memory position changes at once, so readers see it before the launched job stores
        // it; an unknown id skips the memory update, but the job is still launched.
        getServerEntity(serverId)?.also { it.position = position }
        provider.scope2.launch {
            updateServerPositionCoroutine(serverId, position)
        }
    }

    override fun updateServersPosition(serverIds: List<Int>) {
        MClog.d(TAG, "updateServersPosition start serverIds: $serverIds")
        // Each entity's position becomes its list index: ids [7, 3] give entity 7 position 0 and
        // entity 3 position 1. Ids with no entity are skipped but still use up their index.
        serverIds.forEachIndexed { index, id ->
            getServerEntity(id)?.also { it.position = index }
        }
        provider.scope2.launch {
            updateServersPositionCoroutine(serverIds)
        }
        MClog.d(TAG, "updateServersPosition end")
    }

    internal suspend fun suspendEnableServer(serverEntity: ServerEntity, provider: ServerProvider) {
        val serverId = serverEntity.id
        val serverName = serverEntity.name

        MClog.r(TAG, "enableServer start server:" + serverName + "(" + serverId + ")")

        val server = provider.buildServer(serverEntity)
        // Both paths set the entity flag and store status 1, so an entity whose server cannot be
        // built is still recorded as enabled, just without an entry in servers.
        if (server == null) {
            serverEntity.enable = 1
            MolProvider.MolProviderAccess.getGalveNia().serverDao().updateStatus(serverId, 1)
            MClog.r(TAG, "enableServer end server:" + serverName + "(" + serverId + ")")
            return
        }

        MClog.r(TAG, "enableServer build server success - server:$server")
        serverEntity.enable = 1
        // disconnectServer is called on the fresh server before it is placed in servers;
        // suspendDisableServer makes the opposite call, connectServer, before it parks one.
        server.disconnectServer()
        provider.servers[serverEntity.id] = server


        MolProvider.MolProviderAccess.getGalveNia().serverDao().updateStatus(serverId, 1)

        // The parked instance is dropped last, and from then on the count getters read the newly
        // built server in servers.
        provider.activeServers.remove(serverId)
        MClog.r(
            TAG,
            "enableServer co end serverId:" + serverId
        )
        MClog.r(TAG, "enableServer end server:" + serverName + "(" + serverId + ")")
    }

    internal suspend fun suspendDisableServer(serverEntity: ServerEntity, provider: ServerProvider) {
        val serverId = serverEntity.id
        val serverName = serverEntity.name

        MClog.r(TAG, "disableServer start server:" + serverName + "(" + serverId + ")")
        val server = provider.servers[serverId]
        // With no built server there is nothing to cancel or park: only the flag and the stored
        // status change, and no EPG rows are marked deleted.
        if (server == null) {
            serverEntity.enable = 0
            MolProvider.MolProviderAccess.getGalveNia()
                .serverDao()
                .updateStatus(serverId, 0)

            MClog.r(TAG, "disableServer end server:" + serverName + "(" + serverId + ")")
            return
        }

        MClog.r(TAG, "disableServer build server success - server:$server")
        // The id's updates are cancelled before the flag, the map or any stored data changes.
        provider.updateMgr.run {
            cancelServerUpdate(serverId)
            cancelEpgUpdate(serverId)
        }

        serverEntity.enable = 0
        server.connectServer()

        provider.servers.remove(serverId)

        MClog.r(TAG, "disableServer delete mark epg start")

        // EPG rows are marked rather than deleted, and only on this path where a built server
        // existed.
        MolProvider.MolProviderAccess.getEpgDb()
            .epgDao()
            .markDeleted(serverId)

        MClog.r(TAG, "disableServer delete mark epg end")

        MolProvider.MolProviderAccess.getGalveNia()
            .serverDao()
            .updateStatus(serverId, 0)

        // Parking the removed instance keeps getLastUpdated*Count and the get*Count getters
        // returning its last record while disabled; suspendEnableServer takes it out again.
        provider.activeServers[serverId] = server
        MClog.r(TAG, "disableServer end server:" + serverName + "(" + serverId + ")")
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // server status

    override fun getLastRequestServerUpdateTimeMs(serverId: Int): Long {
        val server = getServer(serverId)
        // The time getters read built servers only and give 0 for any other id, including disabled
        // servers parked in activeServers.
        return server?.updateRecord?.lastRequestUpdateTimeMs ?: 0
    }

    override fun getLastSuccessServerUpdateTimeMs(serverId: Int): Long {
        val server = getServer(serverId)
        return server?.updateRecord?.lastSuccessUpdateTimeMs ?: 0
    }

    override fun getLastServerUpdateStatus(serverId: Int): UpdateStatus {
        val server = getServer(serverId)
        // Uses getApplyUpdateStatus, while getLastEpgUpdateStatus below uses getUpdateStatus on
        // the same server.
        return server?.getApplyUpdateStatus() ?: UpdateStatus.NONE
    }

    override fun isServerUpdate(): Boolean {
        // Whole-scheduler busy flags; the per-id overloads below compare ids instead.
        return provider.updateMgr.isServerBusy()
    }

    override fun isEpgUpdate(): Boolean {
        return provider.updateMgr.isEpgBusy()
    }

    override fun isServerUpdate(serverId: Int): Boolean {
        // True when retryIndex holds this id; getUpdateServerInfoList reports that same field as
        // the running server update.
        return provider.updateMgr.retryIndex == serverId
    }

    override fun isEpgUpdate(serverId: Int): Boolean {
        // Matches the id that getUpdateEpgInfoList reports as the running EPG update.
        return provider.updateMgr.currentEpgServerId == serverId
    }

    override fun isServerUpdateWait(serverId: Int): Boolean {
        return provider.updateMgr.isServerWaiting(serverId)
    }

    override fun isEpgUpdateWait(serverId: Int): Boolean {
        return provider.updateMgr.isEpgWaiting(serverId)
    }

    override fun getUpdateEpgInfoList(): List<UpdateServerInfo> {
        val scheduler = provider.updateMgr
        // The result lists finished entries first, then the running one, then queued ids in queue
        // order. Example: two finished, EPG busy on server 2 and queue [4, 9] give five entries
        // ending with (1, 2), (5, 4), (5, 9).
        val list = ArrayList<UpdateServerInfo>()
        list.addAll(scheduler.finishedServers)
        // the running update is reported with status 1, queued ones with status 5
        if (scheduler.isEpgBusy()) {
            list.add(UpdateServerInfo(1, scheduler.currentEpgServerId))
        }
        scheduler.epgUpdateList.forEach {
            list.add(UpdateServerInfo(5, it))
        }
        MClog.d(TAG, "getUpdateEpgInfoList size:" + list.size)
        return list
    }

    override fun getUpdateServerInfoList(): List<UpdateServerInfo> {
        val scheduler = provider.updateMgr
        val list = ArrayList<UpdateServerInfo>()
        // Same layout as getUpdateEpgInfoList, built from the server-update lists, with retryIndex
        // as the running id.
        list.addAll(scheduler.finishedServerUpdates)
        if (scheduler.isServerBusy()) {
            list.add(UpdateServerInfo(1, scheduler.retryIndex))
        }
        scheduler.serverUpdateList.forEach {
            list.add(UpdateServerInfo(5, it))
        }
        MClog.d(TAG, "getUpdateServerInfoList size:" + list.size)
        return list
    }

    override fun getApplyTimeMs(serverId: Int): Long {
        // Apply time and the EPG times read built servers only, and give 0 for any other id.
        return getServer(serverId)?.updateRecord?.applyTimeMs ?: 0
    }

    override fun getLastRequestEpgUpdateTimeMs(serverId: Int): Long {
        return getServer(serverId)?.updateState?.lastRequestEpgUpdateTimeMs ?: 0
    }

    override fun getLastSuccessEpgUpdateTimeMs(serverId: Int): Long {
        return getServer(serverId)?.updateState?.lastSuccessEpgUpdateTimeMs ?: 0
    }

    override fun getLastEpgUpdateStatus(serverId: Int): UpdateStatus {
        val server = getServer(serverId)
        return server?.getUpdateStatus() ?: UpdateStatus.NONE
    }

    override fun getLastUpdatedTvGroupCount(serverId: Int): Int {
        // The count getters check built servers first, then servers parked by
        // suspendDisableServer, and give 0 when neither map holds the id.
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.updatedTvGroupCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.updatedTvGroupCount

        return 0
    }

    override fun getLastUpdatedTvChannelCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.updatedTvChannelCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.updatedTvChannelCount

        return 0
    }

    override fun getLastUpdatedSeriesGroupCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.updatedSeriesGroupCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.updatedSeriesGroupCount

        return 0
    }

    override fun getLastUpdatedSeriesContentCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.updatedSeriesContentCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.updatedSeriesContentCount

        return 0
    }

    override fun getLastUpdatedVodGroupCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.updatedVodGroupCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.updatedVodGroupCount

        return 0
    }

    override fun getLastUpdatedVodContentCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.updatedVodContentCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.updatedVodContentCount

        return 0
    }

    override fun getLastUpdatedRadioChannelCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.updatedRadioChannelCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.updatedRadioChannelCount

        return 0
    }

    override fun getEpgUpdateInterval(serverId: Int): Long {
        // Reads through the built server's entity; an unbuilt or unknown id gives -1.
        return getServer(serverId)?.serverEntity?.epgUpdateInterval ?: -1
    }

    override fun setEpgUpdateInterval(serverId: Int, interval: Long) {
        // Only a built server's entity changes; for any other id the call does nothing. The new
        // value is written to storage by the launched job.
        val server = getServer(serverId)
        if (server != null) {
            server.serverEntity.epgUpdateInterval = interval
            provider.scope2.launch { setEpgUpdateIntervalCoroutine(server) }
        }
    }

    override fun getTvGroupCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.tvGroupCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.tvGroupCount

        return 0
    }

    override fun getTvChannelCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.tvChannelCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.tvChannelCount

        return 0
    }

    override fun getSeriesGroupCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.seriesGroupCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.seriesGroupCount

        // Unlike the TV, radio and last-updated counts, the series and VOD counts give -1 for an
        // id found in neither map.
        return -1
    }

    override fun getSeriesGroupAllCount(): Int {
        // Sums over built servers only; servers parked in activeServers are not included, and an
        // empty map gives 0.
        return provider.servers.values.sumOf { it.updateRecord.seriesGroupCount }
    }

    override fun getSeriesContentCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.seriesContentCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.seriesContentCount

        return -1
    }

    override fun getVodGroupCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.vodGroupCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.vodGroupCount

        return -1
    }

    override fun getVodGroupAllCount(): Int {
        // Same rule as getSeriesGroupAllCount: built servers only, 0 when there are none.
        return provider.servers.values.sumOf { it.updateRecord.vodGroupCount }
    }

    override fun getVodContentCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.vodContentCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.vodContentCount

        return -1
    }

    override fun getRadioChannelCount(serverId: Int): Int {
        val validServer = getServer(serverId)
        if (validServer != null) return validServer.updateRecord.radioChannelCount

        val activeServer = provider.activeServers[serverId]
        if (activeServer != null) return activeServer.updateRecord.radioChannelCount

        return 0
    }

    override fun isReadyToApplyUpdatedData(): Boolean {
        // A running server update always blocks applying; otherwise the answer is ready only when
        // the provider reports at least one updatable id.
        if (isServerUpdate()) {
            MClog.r(
                TAG,
                "isReadyToApplyUpdatedData not ready - server updating..."
            )
            return false
        }

        val updatableIds = provider.getUpdatableServerIds()
        return updatableIds.isNotEmpty()
    }

    override fun getUpdateTimeOfDay(): Int {
        try {
            val preferences = PrefMgr.pref
            // Falls back to 5 both when the key is missing and when reading the preferences
            // throws.
            return preferences.getInt("pref_server_update_time_of_day", 5)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 5
    }

    override fun setUpdateTimeOfDay(serverId: Int) {
        try {
            val editor = PrefMgr.pref.edit()
            // The int argument is stored under the key getUpdateTimeOfDay reads; commit writes
            // synchronously, and a failure is only printed.
            editor.putInt("pref_server_update_time_of_day", serverId)
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getUpdateTimeOfDayList(): List<String> {
        // 24 hourly labels, from 00:00 to 23:00.
        return listOf(
            "00:00",
            "01:00",
            "02:00",
            "03:00",
            "04:00",
            "05:00",
            "06:00",
            "07:00",
            "08:00",
            "09:00",
            "10:00",
            "11:00",
            "12:00",
            "13:00",
            "14:00",
            "15:00",
            "16:00",
            "17:00",
            "18:00",
            "19:00",
            "20:00",
            "21:00",
            "22:00",
            "23:00"
        )
    }

    override fun getUpdateScheduleRefresh(): Int {
        try {
            val preferences = PrefMgr.pref
            // Falls back to 1 both for a missing key and for a failed read.
            return preferences.getInt("pref_server_update_schedule_refresh", 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 1
    }

    override fun setUpdateScheduleRefresh(serverId: Int) {
        try {
            val editor = PrefMgr.pref.edit()
            // Stored under the key getUpdateScheduleRefresh reads; a failure is only printed.
            editor.putInt("pref_server_update_schedule_refresh", serverId)
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getUpdateScheduleRefreshList(): List<String> {
        return listOf(
            "0",
            "1"
        )
    }


    override fun resetUpdateOption() {
        // With the keys removed, each getter falls back to its default: 1 for schedule refresh, 5
        // for time of day and 6 for data storage. pref_epg_update_interval is not read anywhere in
        // this class.
        PrefMgr.PrefAccess.remove2("pref_server_update_schedule_refresh")
        PrefMgr.PrefAccess.remove2("pref_server_update_time_of_day")
        PrefMgr.PrefAccess.remove2("pref_epg_update_interval")
        PrefMgr.PrefAccess.remove2("pref_epg_update_data_storage")
    }

    override fun getEpgUpdateDataStorage(): Int {
        try {
            val preferences = PrefMgr.pref
            // Falls back to 6 both for a missing key and for a failed read.
            return preferences.getInt("pref_epg_update_data_storage", 6)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 6
    }

    override fun setEpgUpdateDataStorage(serverId: Int) {
        try {
            val editor = PrefMgr.pref.edit()
            // Stored under the key getEpgUpdateDataStorage reads; a failure is only printed.
            editor.putInt("pref_epg_update_data_storage", serverId)
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getEpgUpdateDataStorageList(): List<String> {
        // The values 1 to 14, as strings.
        return listOf(
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "10",
            "11",
            "12",
            "13",
            "14"
        )
    }

    override fun isStkChannelUpdating(serverId: Int): Boolean {
        val server = getServer(serverId)
        // Only StkServer instances are checked. Both countJob and countScope
        // must be non-null for the server to count as updating.
        if (server != null && server is StkServer) {
            return server.countJob != null && server.countScope != null
        }
        return false
    }

    override fun getEpgUpdateIntervalList(): List<String> {
        // Seven choices as strings, from 0 to 24.
        return listOf(
            "0",
            "3",
            "6",
            "9",
            "12",
            "18",
            "24"
        )
    }

    override fun getDefaultApiUserAgent(): String {
        // Returned as a fixed string, the same for every server and entity.
        return "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 2738 Mobile Safari/533.3"
    }


    override fun registerPortalEntity(
        name: String,
        url: String,
        userId: String,
        password: String,
        offset: Int
    ) {
        // The id is taken from nextServerId before the entity is built, and
        // provider.addServerEntity stores it.
        val nextId = provider.nextServerId()
        // Type code 4096, which getServerType maps to PORTAL, enable set to 1, empty device and
        // user-agent fields, and an interval of -1L.
        val serverEntity = ServerEntity(
            nextId, 4096, 1, name, url, userId, password, offset,
            "", "", "", "", "", "",
            1, 0, 0, "", "", 0, Int.MAX_VALUE, 0,
            "", "", "", "", "", "",
            -1L, 0
        )
        provider.addServerEntity(serverEntity)
    }

    override fun registerPortalEntity(
        name: String,
        url: String,
        userId: String,
        password: String,
        offset: Int,
        useSimpleEpg: Int,
        userMac: String,
        userSn: String,
        deviceId1: String,
        deviceId2: String,
        playUserAgent: String,
        apiUserAgent: String
    ) {
        val nextId = provider.nextServerId()
        // Same as the short overload, except that the device fields, user agents and useSimpleEpg
        // come from the caller.
        val serverEntity = ServerEntity(
            nextId, 4096, 1, name, url, userId, password, offset,
            userMac, userSn, deviceId1, deviceId2, playUserAgent, apiUserAgent,
            1, useSimpleEpg, 0, "", "", 0, Int.MAX_VALUE, 0,
            "", "", "", "", "", "",
            -1L, 0
        )
        provider.addServerEntity(serverEntity)
    }

    override fun registerPortalEntityFromExternal(
        name: String,
        url: String,
        userId: String,
        password: String,
        offset: Int,
        useSimpleEpg: Int,
        userMac: String,
        userSn: String,
        deviceId1: String,
        deviceId2: String,
        playUserAgent: String,
        apiUserAgent: String,
        loginRequired: Int,
        enable: Int,
        interval: Long,
        exportAdded: Int
    ): Long {
        // Logs every argument except the password, which is masked.
        MClog.r(
            TAG, "registerPortalEntityWithInstaller name:" + name
                    + ", url:" + url
                    + ", userId:" + userId
                    + ", password:" + "***"
                    + ", epgOffset:" + offset
                    + ", useSimpleEpg:" + useSimpleEpg
                    + ", userMac:" + userMac
                    + ", userSn:" + userSn
                    + ", deviceId1:" + deviceId1
                    + ", deviceId2:" + deviceId2
                    + ", playUserAgent:" + playUserAgent
                    + ", apiUserAgent:" + apiUserAgent
                    + ", loginRequired:" + loginRequired
                    + ", enable:" + enable
                    + "epgUpdateInterval:" + interval
                    + ", exportAdded:" + exportAdded
        )

        val nextId = provider.nextServerId()
        // Unlike the other register methods, enable, loginRequired, interval and exportAdded come
        // from the caller, and the inserted row id is returned.
        val serverEntity = ServerEntity(
            nextId, 4096, enable, name, url, userId, password, offset,
            userMac, userSn, deviceId1, deviceId2, playUserAgent, apiUserAgent,
            1, useSimpleEpg, 0, "", "", 0, Int.MAX_VALUE, loginRequired,
            "", "", "", "", "", "",
            interval, exportAdded
        )

        // This path writes straight to the database through ServerDao_Impl instead of
        // provider.addServerEntity, so this call does not update serverEntities.
        val insertId = (MolProvider.MolProviderAccess.getGalveNia().serverDao() as ServerDao_Impl)
            .insert(serverEntity)
            .also {
                // Success means the database kept the id from nextServerId; a different returned
                // id is only logged, and that returned id is still passed back to the caller.
                if (serverEntity.id == it.toInt()) {
                    MClog.r(
                        TAG,
                        "registerPortalEntityWithInstaller success - id:$it"
                    )

                    // The last inserted id is not recorded for 65535, the id registerTunerEntity
                    // uses.
                    if (serverEntity.id != 65535) {
                        try {
                            val preferences = PrefMgr.pref
                            val editor = preferences.edit()
                            editor.putInt(
                                "pref_last_insert_server_id",
                                it.toInt()
                            )
                            editor.commit()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    MClog.e(
                        TAG,
                        "registerPortalEntityWithInstaller fail - insertId:" +
                                serverEntity.id + " -> id:" + it
                    )
                }
            }
        return insertId
    }


    override fun registerPlayListEntity(
        name: String,
        url: String,
        offset: Int,
        vodUrl: String,
        epgUrl1: String,
        epgUrl2: String,
        epgUrl3: String,
        epgUrl4: String,
        epgUrl5: String
    ) {
        val nextId = provider.nextServerId()
        // Playlist entries use type 4097, empty credential and device fields, the VOD URL and five
        // EPG URLs in their own slots, and an interval of 86400000L where portals store -1L.
        val serverEntity = ServerEntity(
            nextId, 4097, 1, name, url, "", "", offset,
            "", "", "", "", "", "",
            1, 0, 0, "", "", 0, Int.MAX_VALUE, 0,
            vodUrl, epgUrl1, epgUrl2, epgUrl3, epgUrl4, epgUrl5,
            86400000L, 0
        )

        provider.addServerEntity(serverEntity)
    }

    override fun registerPlayListEntityFromExternal(
        name: String,
        url: String,
        offset: Int,
        vodUrl: String,
        epgUrl1: String,
        epgUrl2: String,
        epgUrl3: String,
        epgUrl4: String,
        epgUrl5: String,
        enable: Int
    ): Long {
        MClog.r(
            TAG,
            "registerPlayListEntityWithInstaller name:" + name +
                    ", url:" + url +
                    ", epgOffset:" + offset +
                    ", vodUrl:" + vodUrl +
                    ", epgUrl1:" + epgUrl1 +
                    ", epgUrl2:" + epgUrl2 +
                    ", epgUrl3:" + epgUrl3 +
                    ", epgUrl4:" + epgUrl4 +
                    ", epgUrl5:" + epgUrl5 +
                    ", enable:" + enable
        )

        val nextId = provider.nextServerId()
        val serverEntity = ServerEntity(
            nextId, 4097, enable, name, url, "", "", offset,
            "", "", "", "", "", "",
            1, 0, 0, "", "", 0, Int.MAX_VALUE, 0,
            vodUrl, epgUrl1, epgUrl2, epgUrl3, epgUrl4, epgUrl5,
            86400000L, 0
        )

        // Inserted directly and checked the same way as registerPortalEntityFromExternal,
        // including the 65535 exception for the saved last id.
        val insertId = (MolProvider.MolProviderAccess.getGalveNia().serverDao() as ServerDao_Impl)
            .insert(serverEntity)
            .also {
                if (serverEntity.id == it.toInt()) {
                    MClog.r(
                        TAG,
                        "registerPlayListEntityWithInstaller success - id:$it"
                    )

                    if (serverEntity.id != 65535) {
                        try {
                            val preferences: SharedPreferences = PrefMgr.pref
                            val editor = preferences.edit()
                            editor.putInt(
                                "pref_last_insert_server_id",
                                it.toInt()
                            )
                            editor.commit()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    MClog.e(
                        TAG,
                        "registerPlayListEntityWithInstaller fail - insertId:" +
                                serverEntity.id + " -> id:" + it
                    )
                }
            }
        return insertId
    }

    override fun registerTunerEntity(
        name: String,
        importUrl: String,
        options: String,
        scannedData: String
    ): ServerEntity {
        // nextServerId is not called, so every call builds an entity with id 65535 and type 8192.
        // importUrl, options and scannedData go into the url, userId and password slots, which
        // registerServerEntity reads back.
        val serverEntity = ServerEntity(
            65535, 8192, 1, name, importUrl, options, scannedData, 0,
            "", "", "", "", "", "",
            1, 0, 0, "", "", 0, Int.MAX_VALUE, 0,
            "", "", "", "", "", "",
            -1L, 0
        )
        provider.addServerEntity(serverEntity)
        return serverEntity
    }

    override fun registerServerEntity(tempEntity: ServerEntity) {
        // Each type code is re-registered through its matching method, so portal and playlist
        // entities get a new id from nextServerId and the tuner keeps 65535. Fields those methods
        // take no argument for, such as the portal's loginRequired or interval, get the method's
        // defaults; any other code does nothing.
        when (tempEntity.serverType) {
            4096 -> {
                registerPortalEntity(
                    tempEntity.name,
                    tempEntity.url,
                    tempEntity.userId,
                    tempEntity.password,
                    tempEntity.epgOffset,
                    tempEntity.useSimpleEpg,
                    tempEntity.userMac,
                    tempEntity.userSn,
                    tempEntity.deviceId1,
                    tempEntity.deviceId2,
                    tempEntity.playUserAgent,
                    tempEntity.apiUserAgent
                )
            }

            4097 -> {
                registerPlayListEntity(
                    tempEntity.name,
                    tempEntity.url,
                    tempEntity.epgOffset,
                    tempEntity.playlistVodUrl,
                    tempEntity.playlistEpgUrl1,
                    tempEntity.playlistEpgUrl2,
                    tempEntity.playlistEpgUrl3,
                    tempEntity.playlistEpgUrl4,
                    tempEntity.playlistEpgUrl5
                )
            }

            8192 -> {
                registerTunerEntity(
                    tempEntity.name,
                    tempEntity.url,
                    tempEntity.userId,
                    tempEntity.password
                )
            }
        }
    }

    override fun getDeviceIds(mac: String, sn: String): List<String> {
        // The result comes entirely from StkApi.getDeviceIds, given the MAC and serial as passed.
        return StkApi.getDeviceIds(mac, sn)
    }

    private companion object {
        /**
         * Tag used by every MClog call in this class.
         */
        const val TAG = "ServerProvider"
    }
}
