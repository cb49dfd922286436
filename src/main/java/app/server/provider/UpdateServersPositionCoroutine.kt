/*
 * Runs one LiveDbTask built from the whole server id list inside a single database transaction,
 * logging the ids before and a marker after.
 */
package app.server.provider

import live.db.coroutines.LiveDbTask
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

internal fun updateServersPositionCoroutine(serverIdList: List<Int>, )
{
    MClog.d("ServerProvider", "updateServersPosition db start serverIds: " + serverIdList)
    MolProvider.getGalveNia().runInTransaction(LiveDbTask(serverIdList, 3))
    MClog.d("ServerProvider", "updateServersPosition db end")
}
