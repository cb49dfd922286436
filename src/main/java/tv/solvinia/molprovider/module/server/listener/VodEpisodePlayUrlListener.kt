/*
 * Returns a VOD or series episode play URL for a command, with errorMsg passed on both success and
 * failure.
 */
package tv.solvinia.molprovider.module.server.listener

import app.net.error.ApiError

interface VodEpisodePlayUrlListener {
    fun onSuccess(serverType: Int, isSeries: Boolean, command: String, errorMsg: String, url: String)
    fun onFail(serverType: Int, isSeries: Boolean, command: String, errorMsg: String, error: ApiError)
}
