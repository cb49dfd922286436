/*
 * Puts the new entity on the live server, into the provider's map and into the database, then
 * notifies the listener with old and new.
 */
package app.server.provider

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

internal fun ServerProviderImpl.updateServerEntityCoroutine(serverId: Int, newServerEntity: ServerEntity, serverProvider: ServerProvider, oldServerEntity: ServerEntity?, )
{
    this.getServer(serverId)?.serverEntity = newServerEntity
    serverProvider.serverEntities.put(newServerEntity.id, newServerEntity)
    MolProvider.getGalveNia().serverDao().update(newServerEntity)
    // oldServerEntity must be non-null, or this throws after all the updates above have already
    // happened.
    serverProvider.updateL.onUpdatedServerEntity(oldServerEntity!!, newServerEntity)
}
