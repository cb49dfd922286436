/*
 * Inserts one server entity into the database and mirrors the outcome in the provider: a matching
 * returned id caches and announces the entity, while a mismatch drops it from the cache.
 */
package app.server.provider

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.util.MClog

class InternalAddServerEntityAction(
    private val entity: ServerEntity,
    private val provider: ServerProvider,
) {

    suspend operator fun invoke() {
        val p = MolProvider.getGalveNia().serverDao()
        val serverId = p.insert(entity)
        // The returned row id is narrowed to Int before comparing, so success means the database
        // kept exactly the id the entity was built with.
        if (entity.id == serverId.toInt()) {
            MClog.info(
                "ServerProvider",
                "registerServer success - id:${serverId}"
            )
            provider.serverEntities[entity.id] = entity
            if (entity.id != 65535) {
                try {
                    // Any exception while writing the preference is caught and printed, so the
                    // update listener below is still notified.
                    val editor = PrefMgr.pref.edit()
                    editor.putInt("pref_last_insert_server_id", serverId.toInt())
                    editor.commit()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            provider.updateL.onAddedServerEntity(entity)
        } else {
            MClog.e(
                "ServerProvider",
                "registerServer fail - insertId:${entity.id} -> id:${serverId}"
            )
            provider.serverEntities.remove(entity.id)
        }
    }
}
