/*
 * Registers a server by connecting through either the XTC or the stalker (STK) path. A stored
 * account record whose status matches one of those types picks the path directly. Otherwise the
 * server's credentials decide whether XTC is tried before stalker.
 */
package app.server.provider

import app.net.error.ApiError
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.RegistServerListener
import tv.solvinia.molprovider.util.MClog

suspend fun ServerProvider.registerConnectPortal(entity: ServerEntity, listener: RegistServerListener) {
    val serverProviderEntity = MolProvider.getGalveNia().getAccountDao().getByServerId(entity.id)

    // Status is compared against enum ordinals, so reordering ServerType would change which stored
    // records match.
    if (serverProviderEntity != null && (serverProviderEntity.status == ServerType.STK.ordinal || serverProviderEntity.status == ServerType.XTC.ordinal.toInt())) {
        if (serverProviderEntity.status == ServerType.STK.ordinal) {
            stalkerConnect4Register(entity, listener)
        } else if (serverProviderEntity.status == ServerType.XTC.ordinal) {
            (xtcConnect4Register(entity, listener) as ApiError?)?.let {
                // Only a non-null ApiError from the XTC attempt is reported, at the GET_PROFILE
                // step; this path has no stalker fallback.
                listener.onFail(entity, ConnectStep.GET_PROFILE, it, ServerProvider.getConnectErrorMessage(entity, it))
            }
        } else {
            throw IllegalArgumentException("server type error")
        }
    } else {
        val isUserIdEmpty = entity.userId.isNullOrEmpty()
        val isPwdEmpty = entity.password.isNullOrEmpty()

        // With credentials present, try XTC first and fall back to the stalker portal on error
        if (!isUserIdEmpty && !isPwdEmpty) {
            val error = xtcConnect4Register(entity, listener)
            MClog.info("ServerProvider", "connect try xtc error:$error")
            if (error == null) {
                return
            }
            MClog.info("ServerProvider", "connect change stalker - error:$error")
        }
        // Reached when no matching record exists, when either credential is null or empty, or when
        // XTC returned an error.
        stalkerConnect4Register(entity, listener)
    }
}
