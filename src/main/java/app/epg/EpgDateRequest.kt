/*
 * Looks up the server that owns the channel's uid, requires it to be an StkServer (otherwise it
 * throws IllegalArgumentException), and asks the server store to fetch its EPG dates.
 */
package app.epg

import app.server2.StkServer
import channel.model.StkChannel
import tv.solvinia.molprovider.module.db.MolProvider

class EpgDateRequest(
    private val request:StkChannel
) {
    fun requestDate(){
        val server = MolProvider.getServerManager().getServer(request.uid.serverId)
        require(server is StkServer)
        MolProvider.getServerStore().stkEpgDate(server)
    }
}
