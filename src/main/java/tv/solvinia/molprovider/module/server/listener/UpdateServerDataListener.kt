package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

/**
 * Changes to the stored servers and the progress of server data refreshes.
 */
interface UpdateServerDataListener {
    fun onAddedServerEntity(serverEntity: ServerEntity)
    fun onUpdatedServerEntity(oldEntity: ServerEntity, serverEntity: ServerEntity)
    fun onChangedInstallerServer(oldId: Int, newId: Int)
    fun onServerEnabled(serverId: Int)

    /**
     * An installer's server was enabled; it is reported like any enabled server.
     */
    fun onInstallerServerEnabled(serverId: Int) = onServerEnabled(serverId)
    fun onServerDisabled(serverId: Int)
    fun onReplaceServerRemoved(serverEntity: ServerEntity)
    fun onReplaceDbRemoved(serverEntity: ServerEntity)
    fun onReplaceServerEntityFail(serverEntity: ServerEntity)

    fun onAddedToWaitList(serverId: Int)
    fun onRemovedToWaitList(serverId: Int)
    fun onRefreshStart(serverId: Int)
    fun onRefreshUpdated(serverId: Int, isSuccess: Boolean)

    /**
     * updateList holds the servers refreshed in this run, allList every server that was asked to
     * refresh.
     */
    fun onRefreshEnded(updateList: List<Int>, allList: List<Int>, isManual: Boolean)
}
