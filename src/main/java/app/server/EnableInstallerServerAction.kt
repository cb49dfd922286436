/*
 * No-argument callback that logs its server and then asks the server playlist store to make that
 * server, by id, the installer server.
 */
package app.server

import app.live.group.Server
import app.screen.Logger2
import kotlin.jvm.internal.Lambda
import tv.solvinia.molprovider.module.db.MolProvider

internal class EnableInstallerServerAction(val server: Server): Lambda<Unit>(0), () -> Unit {
    override operator fun invoke() {
        Logger2.logInfo("ServerEnableFragment", "enableInstallerServer - $server")
        MolProvider.serverPlaylistStore.enableInstallerServer(server.id)
    }
}
