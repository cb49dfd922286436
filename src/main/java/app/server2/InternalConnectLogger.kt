/*
 * Implements InternalConnectListener by logging each callback under the "StkServer" tag with only
 * the server id. The step, progress, error and message arguments are not logged, and nothing else
 * happens.
 */
package app.server2

import app.net.error.ApiError
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.util.MClog

internal class InternalConnectLogger : InternalConnectListener {
    override fun onStart(serverId: Int) {
        MClog.info("StkServer", "connectInternal onStart serverId:$serverId")
    }

    /**
     * Logs the same line on every call, whatever the step or progress.
     */
    override fun onProgress(serverId: Int, step: ConnectStep, progress: Int) {
        MClog.info("StkServer", "connectInternal onProgress serverId:$serverId")
    }

    override fun onFail(serverId: Int, error: ApiError, msg: String) {
        MClog.info("StkServer", "connectInternal onFail serverId:$serverId")
    }

    override fun onEnd(serverId: Int) {
        MClog.info("StkServer", "connectInternal onEnd serverId:$serverId")
    }
}
