/*
 * Enables the server through the impl's suspending enable, then notifies the update listener with
 * the given server id.
 */
package app.server.provider

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

internal suspend fun ServerProviderImpl.enableServerCoroutine(serverEntity: ServerEntity, serverProvider: ServerProvider, serverId: Int, )
{
    this.suspendEnableServer(serverEntity, serverProvider)
    serverProvider.updateL.onServerEnabled(serverId)
}
