/*
 * Suspends until suspendDisableServer finishes for the entity, then reports serverId as disabled
 * through provider.updateL.
 */
package app.server.provider

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

private suspend fun ServerProviderImpl.disableServerCoroutine(
    entity: ServerEntity,
    provider: ServerProvider,
    serverId: Int
) {
    suspendDisableServer(entity, provider)
    provider.updateL.onServerDisabled(serverId)
}
