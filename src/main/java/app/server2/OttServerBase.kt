/*
 * Holds the shared state of one OTT server connection: the server and account records, two
 * update-status records, and a coroutine scope that subclasses use for their work. Subclasses
 * supply connectServer and disconnectServer. disconnect and resetScope set the state to
 * DISCONNECT, cancel every coroutine in the scope, and install a fresh Job and scope so that later
 * launches still run. Update bookkeeping happens in two steps: updateLastSuccessServerInfo stages
 * counts as pending, and applyPendingServerInfo copies them to the applied fields. Every error
 * handler logs and then calls disconnect.
 */
package app.server2

import account.AccountConfig
import app.serverupdate.ServerState
import epg.cache.EpgUpdateEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

abstract class OttServerBase constructor(
    serverEntity : ServerEntity,
    accountEntity : AccountConfig,
    serverUpdateRecord: ServerState,
    updateRecord : EpgUpdateEntity
)
{
    /**
     * The stored status codes 1 to 6 map to SUCCESS through DELETED in this order, and any other
     * code reads as NONE.
     */
    enum class UpdateStatus { NONE, SUCCESS, FAIL, UPDATING, WAIT_TO_UPDATE, CLEAR, DELETED }

    /**
     * init sets this to INIT. This class itself only assigns INIT and DISCONNECT.
     */
    lateinit var connectState: ConnectState

    @JvmField
    var accountEntity : AccountConfig
    @JvmField
    final var serverEntity : ServerEntity
    /**
     * updateRecord holds the ServerState used by getUpdateStatus and the pending/applied steps,
     * while updateState holds the EpgUpdateEntity read only by getApplyUpdateStatus.
     */
    final var updateRecord : ServerState
    final var updateState : EpgUpdateEntity
    var scopeJob: Job
    var scope: CoroutineScope
    var serverType: ServerType

    abstract fun connectServer()
    abstract fun disconnectServer()

    init {
        this.serverEntity = serverEntity
        this.accountEntity = accountEntity
        this.updateRecord = serverUpdateRecord
        this.updateState = updateRecord

        scopeJob = Job()
        scope = CoroutineScope(Dispatchers.Default + scopeJob)
        serverType = ServerType.NONE
        connectState = ConnectState.INIT
    }

    open fun resetScope() {
        connectState = ConnectState.DISCONNECT
        // 연결끊길곤 교류를 멈추게 한다.
        scope.cancel()
        // A cancelled Job stays cancelled, so anything launched into the old scope would stop at
        // once; a new Job and scope replace them.
        scopeJob = Job()
        var currentScope = CoroutineScope(Dispatchers.Default + scopeJob)
        scope = currentScope
    }

    open fun disconnect() {
        connectState = ConnectState.DISCONNECT
        // 연결끊길곤 교류를 멈추게 한다.
        scope.cancel()
        scopeJob = Job()
        scope = CoroutineScope(Dispatchers.Default + scopeJob)
    }

    fun getAccountEntity(): AccountConfig {
        return accountEntity
    }

    /**
     * Uses the same code table as getUpdateStatus but reads lastEpgUpdateStatus: for example, 3
     * gives UPDATING, and 0 or 7 give NONE.
     */
    fun getApplyUpdateStatus() : UpdateStatus {
        val state = updateState.lastEpgUpdateStatus
        MClog.r("OttServer", "UpdateStatus getState state:${state}")
        if (state == 1) {
            return UpdateStatus.SUCCESS
        } else if (state == 2) {
            return UpdateStatus.FAIL
        } else if (state == 3) {
            return UpdateStatus.UPDATING
        } else if (state == 4) {
            return UpdateStatus.WAIT_TO_UPDATE
        } else if (state == 5) {
            return UpdateStatus.CLEAR
        } else if (state == 6) {
            return UpdateStatus.DELETED
        } else {
            return UpdateStatus.NONE
        }
    }

    /**
     * updateLastSuccessServerInfo writes 1 here (SUCCESS) and setUpdateFailReason writes 2 (FAIL).
     */
    fun getUpdateStatus() : UpdateStatus {
        val state = updateRecord.updateStatus
        MClog.r("OttServer", "UpdateStatus getState state:${state}")
        if (state == 1) {
            return UpdateStatus.SUCCESS
        } else if (state == 2) {
            return UpdateStatus.FAIL
        } else if (state == 3) {
            return UpdateStatus.UPDATING
        } else if (state == 4) {
            return UpdateStatus.WAIT_TO_UPDATE
        } else if (state == 5) {
            return UpdateStatus.CLEAR
        } else if (state == 6) {
            return UpdateStatus.DELETED
        } else {
            return UpdateStatus.NONE
        }
    }

    fun getServerEntity(): ServerEntity {
        return serverEntity
    }

    fun getServerId() : Int {
        return serverEntity.id
    }

    fun getServerName() : String {
        return serverEntity.name
    }

    val serverId: Int
        @JvmName("serverIdProperty") get() = serverEntity.id

    val serverName: String
        @JvmName("serverNameProperty") get() = serverEntity.name

    fun isConnected(): Boolean {
        MClog.r("OttServer", "isConnected state:"+connectState.ordinal)
        return connectState == ConnectState.CONNECTED
    }

    fun updateLastSuccessServerInfo(serverCnt: Int, vodCnt: Int, tvCnt: Int, liveCatCnt: Int, vodCatCnt: Int, seriesCatCnt: Int, seriesCnt: Int, updateTime:Long) {
        // If the applied time is ahead of the old success time, it is pulled back before that time
        // is overwritten: with applyTimeMs 500 and lastSuccessUpdateTimeMs 300, applyTimeMs
        // becomes 300 and lastSuccessUpdateTimeMs then becomes updateTime.
        if(updateRecord.applyTimeMs > updateRecord.lastSuccessUpdateTimeMs) {
            MClog.e("OttServer", "updateLastSuccessServerInfo applyTime error - change applyTimeMs:${updateRecord.applyTimeMs}, lastSuccessServerUpdateTimeMs:${updateRecord.lastSuccessUpdateTimeMs}")
            updateRecord.applyTimeMs = updateRecord.lastSuccessUpdateTimeMs
        }
        updateRecord.lastSuccessUpdateTimeMs = updateTime
        // The counts are only staged; the applied fields change only when applyPendingServerInfo
        // runs.
        updateRecord.updateStatus = 1
        updateRecord.pendingValue1 = serverCnt
        updateRecord.pendingValue2 = vodCnt
        updateRecord.pendingValue3 = tvCnt
        updateRecord.pendingValue4 = liveCatCnt
        updateRecord.pendingValue5 = vodCatCnt
        updateRecord.pendingValue6 = seriesCatCnt
        updateRecord.pendingValue7 = seriesCnt
    }

    fun applyPendingServerInfo() {
        // Copies whatever is pending, so it should follow updateLastSuccessServerInfo for the new
        // counts to be applied.
        updateRecord.applyTimeMs = updateRecord.lastSuccessUpdateTimeMs
        updateRecord.appliedValue1 = updateRecord.pendingValue1
        updateRecord.appliedValue2 = updateRecord.pendingValue2
        updateRecord.appliedValue3 = updateRecord.pendingValue3
        updateRecord.appliedValue4 = updateRecord.pendingValue4
        updateRecord.appliedValue5 = updateRecord.pendingValue5
        updateRecord.appliedValue6 = updateRecord.pendingValue6
        updateRecord.appliedValue7 = updateRecord.pendingValue7
    }

    fun setUpdateFailReason(reason : String) {
        // Any earlier reason is overwritten.
        updateRecord.updateStatus = 2
        updateRecord.updateFailReason = reason
    }

    fun onAuthorizationFail() {
        MClog.r("OttServer","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        MClog.r("OttServer", "!!!!!!!!!!!!!!!!!!! authorizationFail !!!!!!!!!!!!!!!!!!!")
        MClog.r("OttServer","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        disconnect()
    }

    fun onNoAccess() {
        MClog.r("OttServer","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        MClog.r("OttServer", "!!!!!!!!!!!!!!!!!!! udonthaveaccess !!!!!!!!!!!!!!!!!!!!!")
        MClog.r("OttServer","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        disconnect()
    }

    fun onAuthFailJsonEmpty() {
        MClog.r("OttServer","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        MClog.r("OttServer", "!!!!!!!!!!!!!!!!!!! authfailjsonempty !!!!!!!!!!!!!!!!!!!")
        MClog.r("OttServer","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
        disconnect()
    }

    // The handlers above, named after the error kind that triggers them.
    fun onNetworkError() = onAuthFailJsonEmpty()

    /**
     * Each alias only forwards, so every error kind ends in disconnect(); for example,
     * onMessageError and onAuthError both log the authorizationFail banner.
     */
    fun onMessageError() = onAuthorizationFail()

    fun onProviderError() = onNoAccess()

    fun onEmptyResponseError() = onAuthFailJsonEmpty()

    fun onAuthError() = onAuthorizationFail()

    fun onConnectionError() = onNoAccess()

}
