/*
 * Returns a play URL for a VOD or series command, or the ApiError on failure.
 */
package tv.solvinia.molprovider.module.server.listener

import app.net.error.ApiError

interface VodPlayUrlListener {
    fun onSuccess(serverType: Int, isSeries: Boolean, command: String, playUrl: String)
    fun onFail(serverType: Int, isSeries: Boolean, command: String, error: ApiError)
}
