/*
 * Contract for the component that owns the registered OTT servers. It exposes the live server list
 * and per-server lookups, content counts, update timestamps and status, plus the global update
 * schedule settings. It also covers creating, enabling, reordering, replacing and removing stored
 * ServerEntity rows. Almost every query is keyed by an Int server id, so callers obtain an id
 * first, then ask for counts, status or type. Each global setting has a setter, a getter and a
 * matching List() that returns strings.
 */
package tv.solvinia.molprovider.module.server.mgr

import app.server2.OttServerBase

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.UpdateServerInfo
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.module.server.config.ServerType

interface ServerProviderMgr {
    /**
     * Read-only here; the interface declares no way to set it.
     */
    val providerState: ProviderState
    /**
     * Among these members, addServer is the only one that adds an OttServerBase object.
     */
    val servers: List<OttServerBase>
    /**
     * Nullable, so callers must handle an id with no matching server.
     */
    fun getServer(serverId: Int): OttServerBase?

    fun getSeriesGroupCount(serverId: Int): Int
    fun getSeriesContentCount(serverId: Int): Int
    fun getVodGroupCount(serverId: Int): Int
    fun getVodContentCount(serverId: Int): Int

    /**
     * Request and success times are kept as separate Long values per server. The EPG pair below
     * follows the same split.
     */
    fun getLastRequestServerUpdateTimeMs(serverId: Int): Long
    fun getLastSuccessServerUpdateTimeMs(serverId: Int): Long
    fun getApplyTimeMs(serverId: Int): Long
    fun getLastSuccessEpgUpdateTimeMs(serverId: Int): Long
    fun getLastRequestEpgUpdateTimeMs(serverId: Int): Long

    /**
     * Status values come from OttServerBase.UpdateStatus, one for server data and one for EPG.
     */
    fun getLastServerUpdateStatus(serverId: Int): OttServerBase.UpdateStatus
    fun getLastEpgUpdateStatus(serverId: Int): OttServerBase.UpdateStatus

    /**
     * A LastUpdated family of counts, separate from the unprefixed getTvGroupCount-style counts
     * declared further down.
     */
    fun getLastUpdatedTvChannelCount(serverId: Int): Int
    fun getLastUpdatedTvGroupCount(serverId: Int): Int
    fun getLastUpdatedVodGroupCount(serverId: Int): Int
    fun getLastUpdatedVodContentCount(serverId: Int): Int
    fun getLastUpdatedSeriesGroupCount(serverId: Int): Int
    fun getLastUpdatedSeriesContentCount(serverId: Int): Int
    fun getLastUpdatedRadioChannelCount(serverId: Int): Int


    fun getUpdateEpgInfoList(): List<UpdateServerInfo>

    fun getUpdateServerInfoList(): List<UpdateServerInfo>

    fun getTvGroupCount(serverId: Int): Int

    fun getTvChannelCount(serverId: Int): Int

    fun getRadioChannelCount(serverId: Int): Int

    /**
     * Only the EPG interval is set per server and as a Long. Data storage, time of day and
     * schedule refresh below take no server id and use Int.
     */
    fun setEpgUpdateInterval(
        serverId: Int,
        value: Long
    )

    fun getEpgUpdateInterval(serverId: Int): Long

    fun getEpgUpdateIntervalList(): List<String>

    fun setEpgUpdateDataStorage(value: Int)

    fun getEpgUpdateDataStorage(): Int

    fun getEpgUpdateDataStorageList(): List<String>

    fun setUpdateTimeOfDay(value: Int)

    fun getUpdateTimeOfDay(): Int

    fun getUpdateTimeOfDayList(): List<String>

    fun setUpdateScheduleRefresh(value: Int)

    fun getUpdateScheduleRefresh(): Int

    fun getUpdateScheduleRefreshList(): List<String>

    fun getAllServerEntity(): List<ServerEntity>

    /**
     * Nullable, unlike getAllServerEntity, so there may be no tuner entity.
     */
    fun getTunerServerEntity(): ServerEntity?

    fun getDeviceIds(host: String, idType: String): List<String>

    fun updateServerPosition(serverId: Int, position: Int)

    /**
     * Batch form of updateServerPosition; it takes ids only, with no explicit positions.
     */
    fun updateServersPosition(serverIds: List<Int>)

    /**
     * The no-argument overloads of isEpgUpdate and isServerUpdate take no id, while their Int
     * overloads answer for one server.
     */
    fun isEpgUpdate(): Boolean

    fun isServerUpdate(): Boolean

    fun isEpgUpdate(serverId: Int): Boolean

    fun isServerUpdate(serverId: Int): Boolean

    fun getDefaultApiUserAgent(): String

    fun isServerUpdateWait(serverId: Int): Boolean

    fun isEpgUpdateWait(serverId: Int): Boolean

    fun isStkChannelUpdating(serverId: Int): Boolean

    /**
     * These three predicates overlap with getServerType, which returns the type as a ServerType
     * value.
     */
    fun isXtreamCodeServer(serverId: Int): Boolean
    fun isStalkerServer(serverId: Int): Boolean
    fun isPlaylistServer(serverId: Int): Boolean

    fun getServerType(serverId: Int): ServerType

    /**
     * Nullable, like getServer, for ids with no stored entity.
     */
    fun getServerEntity(serverId: Int): ServerEntity?

    fun isSupportAllEpg(serverId: Int): Boolean

    fun isEnableServer(serverId: Int): Boolean

    fun isRegisteredServer(serverId: Int): Boolean

    /**
     * Pairs by name with ServerProviderReq.applyUpdatedServerData; the contract does not enforce
     * calling this first.
     */
    fun isReadyToApplyUpdatedData(): Boolean

    fun enableServer(serverId: Int)

    fun enableInstallerServer(serverId: Int)

    /**
     * Returns the created ServerEntity, as registerTunerEntity does, while the playlist and portal
     * register methods return nothing or a Long.
     */
    fun addTunerServerEntity(host: String): ServerEntity

    fun disableServer(serverId: Int)

    fun registerPlayListEntity(
        installer: String,
        host: String,
        deviceId: Int,
        userId: String,
        url: String,
        vodUrl: String,
        ott: String,
        epgUrl: String,
        epgTimeShift: String,
    )


    /**
     * Same fields as registerPlayListEntity plus status, and it returns a Long instead of Unit.
     */
    fun registerPlayListEntityFromExternal(
        installer: String,
        host: String,
        deviceId: Int,
        userId: String,
        url: String,
        vodUrl: String,
        ott: String,
        epgUrl: String,
        epgTimeShift: String,
        status: Int
    ): Long

    fun registerPortalEntity(
        installer: String,
        host: String,
        userId: String,
        password: String,
        version: Int
    )


    /**
     * Takes a complete ServerEntity, unlike the register methods that build one from separate
     * fields.
     */
    fun replaceServerEntity4RemoveAllData(entity: ServerEntity)

    fun registerServerEntity(entity: ServerEntity)

    fun registerPortalEntity(
        installer: String,
        host: String,
        userId: String,
        password: String,
        version: Int,
        status: Int,
        verificationCode: String,
        httpsMode: String,
        profile: String,
        device: String,
        extra: String,
        loginToken: String
    )

    /**
     * Extends the long registerPortalEntity overload with macHash, option, ts and position, and
     * returns a Long.
     */
    fun registerPortalEntityFromExternal(
        installer: String,
        host: String,
        userId: String,
        password: String,
        version: Int,
        status: Int,
        verificationCode: String,
        httpsMode: String,
        profile: String,
        device: String,
        extra: String,
        loginToken: String,
        macHash: Int,
        option: Int,
        ts: Long,
        position: Int
    ): Long


    fun registerTunerEntity(
        installer: String,
        host: String,
        deviceId: String,
        userId: String
    ): ServerEntity

    fun removeServerEntity(entity: ServerEntity)

    /**
     * No server id, so these totals are not per server, unlike getSeriesGroupCount and
     * getVodGroupCount.
     */
    fun getSeriesGroupAllCount(): Int

    fun getVodGroupAllCount(): Int

    fun isSupportTvSeries(): Boolean

    fun addServer(
        dai: Int,
        server: OttServerBase
    )

    fun resetUpdateOption()

    fun updateServerEntity(entity: ServerEntity)
}
