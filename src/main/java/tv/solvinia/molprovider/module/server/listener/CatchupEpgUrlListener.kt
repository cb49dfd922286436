/*
 * Receives the result of resolving a catchup or EPG playback URL, with separate success and
 * failure callbacks for StkServer and XtcServer sources.
 */
package tv.solvinia.molprovider.module.server.listener

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError
import app.server2.StkServer
import server.XtcServer

interface CatchupEpgUrlListener {
    fun onStkSuccess(server: StkServer, channel: LiveChannelEntity, playerType: String, url: String)
    fun onStkFail(server: StkServer, channel: LiveChannelEntity?, playerType: String?, error: ApiError)

    fun onXtcSuccess(server: XtcServer, channel: LiveChannelEntity, playerType: String, streamId: Int, url: String)
    /**
     * Failure may arrive without a channel or player type, since both are nullable here, while
     * streamId is always passed.
     */
    fun onXtcFail(server: XtcServer, channel: LiveChannelEntity?, playerType: String?, streamId: Int, error: ApiError)
}
