/*
 * Stores a server's supportAllEpg flag through the EPG database's update DAO.
 */
package epg3

import tv.solvinia.molprovider.module.db.MolProvider

suspend fun setSupportAllEpg(serverId: Int, supportAllEpg: Int) {
    MolProvider.dbRootPath

    MolProvider.MolProviderAccess.getEpgDb()
        .epgUpdateDao().updateSupportAllEpg(serverId, supportAllEpg)
}
