/*
 * Delivers a resolved live channel URL. On failure it passes the session duration and server count
 * alongside the ApiError and a possibly null channel.
 */
package tv.solvinia.molprovider.module.server.listener

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError

interface LiveUrlListener {
    fun onSuccess(serverType: Int, channel: LiveChannelEntity, playerType: Int, url: String)
    fun onFail(serverType: Int, channel: LiveChannelEntity?, playerType: Int, sessionDuration: Long, serverCount: Int, error: ApiError)
}
