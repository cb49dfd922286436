/*
 * Reports a ZenlaNex URL lookup on an XtcServer, echoing the title and the type Int on both
 * callbacks, with a non-null channel even on failure.
 */
package tv.solvinia.molprovider.module.server.listener

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError
import server.XtcServer

interface ZenlaNexXtcUrlListener {
    fun onSuccess(server: XtcServer, channel: LiveChannelEntity, title: String, type: Int, url: String)
    fun onFail(server: XtcServer, channel: LiveChannelEntity, title: String, type: Int, error: ApiError)
}
