/*
 * Stores the order value position for one server through the server DAO's updateOrder.
 */
package app.server.provider

import tv.solvinia.molprovider.module.db.MolProvider

internal fun updateServerPositionCoroutine(serverId: Int, position: Int, )
{
    MolProvider.getGalveNia().serverDao().updateOrder(serverId, position)
}
