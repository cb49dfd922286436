/*
 * Replaces a server record in place: drops the data rows under the old id, writes the new entity,
 * clears in-memory data for the new entity's id, then notifies the update listener, or reports
 * failure if any step throws.
 */
package app.server.provider

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.util.MClog

internal fun ServerProvider.replaceServerEntityRemoveAllCoroutine(oldId: Int, newServerEntity: ServerEntity, )
{
    MClog.r("ServerProvider", "replaceServerEntity4RemoveAllData coroutine start")
    try {
        MolProvider.getGalveNia().serverDataDao().delete(oldId)
        MolProvider.getGalveNia().serverDao().update(newServerEntity)
        removeAllServerData(newServerEntity.id)
        updateL.onReplaceDbRemoved(newServerEntity)
    } catch (exception: Exception) {
        exception.printStackTrace()
        updateL.onReplaceServerEntityFail(newServerEntity)
    }
    MClog.r("ServerProvider", "replaceServerEntity4RemoveAllData coroutine end")
}
