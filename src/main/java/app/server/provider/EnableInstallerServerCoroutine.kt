package app.server.provider

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

/**
 * Disables every enabled installer server, then enables the installer server with [instserId].
 */
internal suspend fun ServerProvider.enableInstallerServerCoroutine(manager: ServerProviderImpl, instserId: Int, )
{
    // Stays -1 when no installer server was enabled; with several enabled, the last one seen is
    // reported.
    var installerEnableServerId = -1
    var enableServerEntity: ServerEntity? = null
    for (en in serverEntities.values) {
        if (en.isInstaller()) {
            if (en.enable == 1) {
                installerEnableServerId = en.id
                manager.suspendDisableServer(en, this)
                if (en.id == instserId) {
                    enableServerEntity = en
                }
            } else {
                // The target is picked whether enabled or disabled, so instserId must name an
                // installer server or the !! below throws.
                if (en.id == instserId) {
                    enableServerEntity = en
                }
            }
        }
    }
    manager.suspendEnableServer(enableServerEntity!!, this)
    updateL.onChangedInstallerServer(
        installerEnableServerId,
        instserId
    )
}
