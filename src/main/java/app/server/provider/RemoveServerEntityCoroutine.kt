/*
 * Deletes a server's stored data rows and its server row, clears its in-memory data, then tells
 * the remove dispatcher; any exception is printed and reported through onFail instead.
 */
package app.server.provider

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

internal fun ServerProvider.removeServerEntityCoroutine(serverId: Int, serverType: ServerType, serverEntity: ServerEntity, )
{
    MClog.r("ServerProvider", "removeServerEntity coroutine start")
    try {
        MolProvider.getGalveNia().serverDataDao().delete(serverId)
        MolProvider.getGalveNia().serverDao().delete(serverId)
        removeAllServerData(serverId)
        // Reached only when all three removals above succeed; with no dispatcher set, neither
        // outcome is reported.
        removeServerDispatcher?.onRemoved(serverType, serverEntity)
    } catch (exception: Exception) {
        exception.printStackTrace()
        removeServerDispatcher?.onFail(serverEntity)
    }
    MClog.r("ServerProvider", "removeServerEntity coroutine end")
}
