/*
 * Implements InternalConnectListener by writing one info log per callback under the XtcServer tag.
 * It reports only the server id and changes no state.
 */
package app.server2

import app.net.error.ApiError
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.listener.InternalConnectListener
import tv.solvinia.molprovider.util.MClog

class XtcConnectListener : InternalConnectListener {
    override fun onEnd(serverId: Int) {
        MClog.info("XtcServer", "InternalConnectListener onEnd serverId:${serverId}")
    }

    /**
     * The error and msg arguments are not logged; only serverId appears.
     */
    override fun onFail(serverId: Int, error: ApiError, msg: String) {
        MClog.info("XtcServer", "InternalConnectListener onFail serverId:${serverId}")
    }

    /**
     * The step and progress values are dropped; only serverId is logged.
     */
    override fun onProgress(serverId: Int, step: ConnectStep, progress: Int) {
        MClog.info("XtcServer", "InternalConnectListener onProgress serverId:${serverId}")
    }

    override fun onStart(serverId: Int) {
        MClog.info("XtcServer", "InternalConnectListener onStart serverId:${serverId}")
    }
}
