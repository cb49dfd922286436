/*
 * Reports EPG results for one PortalServer channel and date. Every callback carries the many,
 * isSingleChannel and finishMany flags, and the two success-side callbacks also carry the
 * EpgEntity list.
 */
package tv.solvinia.molprovider.module.server.listener

import app.channel.db.LiveChannelEntity
import epg3.EpgEntity
import app.net.error.ApiError
import app.server2.PortalServer

interface SimpleEpgListener {
    fun onSuccess(server: PortalServer, channel: LiveChannelEntity, date: String, many: Boolean, isSingleChannel: Boolean, finishMany: Boolean, entries: List<EpgEntity>)
    fun onParseEnd(server: PortalServer, channel: LiveChannelEntity, date: String, many: Boolean, isSingleChannel: Boolean, finishMany: Boolean, entries: List<EpgEntity>)
    fun onFail(server: PortalServer, channel: LiveChannelEntity?, date: String, many: Boolean, isSingleChannel: Boolean, finishMany: Boolean, error: ApiError)
}
