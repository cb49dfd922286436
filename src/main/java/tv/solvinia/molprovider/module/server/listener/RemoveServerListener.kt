package tv.solvinia.molprovider.module.server.listener

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ServerType

/**
 * Result of removing a server and its data.
 */
interface RemoveServerListener {
    fun onRemoved(serverType: ServerType, serverEntity: ServerEntity)
    fun onFail(serverEntity: ServerEntity)
}
