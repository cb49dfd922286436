/*
 * Tracks one connection attempt per integer server type, from its start through ConnectStep
 * progress updates to failure and end.
 */
package tv.solvinia.molprovider.module.server.listener

import app.net.error.ApiError
import tv.solvinia.molprovider.module.server.config.ConnectStep

interface InternalConnectListener {
    fun onStart(serverType: Int)
    fun onProgress(serverType: Int, type: ConnectStep, progress: Int)
    fun onFail(serverType: Int, error: ApiError, message: String)
    fun onEnd(serverType: Int)
}
