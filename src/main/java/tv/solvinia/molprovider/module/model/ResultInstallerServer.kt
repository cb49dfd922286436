/*
 * Groups a mutable list of server entities with two mutable lists of integer ids.
 */
package tv.solvinia.molprovider.module.model

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

data class ResultInstallerServer(
    val serverList: MutableList<ServerEntity>,
    val deletedUserList: MutableList<Int>,
    val deleteInstallerList: MutableList<Int>
)
