/*
 * Reports whether a short EPG request to a PortalServer succeeded; only the failure callback
 * allows a null channel.
 */
package tv.solvinia.molprovider.module.server.listener

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError
import app.server2.PortalServer

interface ShortEpgListener {
    fun onSuccess(server: PortalServer, channel: LiveChannelEntity)
    fun onFail(server: PortalServer, channel: LiveChannelEntity?, error: ApiError)
}
