package epgstate

import tv.solvinia.molprovider.module.db.MolProvider

object EpgUpdateState {
    /**
     * True while the server's EPG is updating or still queued to update.
     */
    fun isUpdating(serverId: Int): Boolean {
        return MolProvider.MolProviderAccess.getServerPlaylistStore().isEpgUpdate(serverId)
                || MolProvider.MolProviderAccess.getServerPlaylistStore().isEpgUpdateWait(serverId)
    }
}
