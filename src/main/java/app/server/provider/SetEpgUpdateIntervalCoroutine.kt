/*
 * Writes the server's current entity back through the server DAO, saving any change already made
 * to it.
 */
package app.server.provider

import app.server2.OttServerBase
import tv.solvinia.molprovider.module.db.MolProvider

internal fun setEpgUpdateIntervalCoroutine(server: OttServerBase, )
{
        val entity = server.serverEntity
        MolProvider.getGalveNia().serverDao().update(entity)
}
