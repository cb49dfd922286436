/*
 * No-argument callback that logs the server's id, name and flag, then enables or disables that id
 * in the server playlist store according to the flag; the name is only logged.
 */
package app.server

import app.screen.Logger2
import kotlin.jvm.internal.Lambda
import tv.solvinia.molprovider.module.db.MolProvider

internal class EnableServerAction(
    val serverId: Int,
    val serverName: String,
    val enable: Boolean,
): Lambda<Unit>(0), () -> Unit {
    override operator fun invoke(){
        Logger2.logInfo("ServerEnableFragment", "enableServer - server:$serverId/$serverName - enable:$enable")
        if (enable) {
            MolProvider.serverPlaylistStore.enableServer(serverId)
        } else {
            MolProvider.serverPlaylistStore.disableServer(serverId)
        }
    }
}
