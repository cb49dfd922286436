/*
 * A PtServer variant whose only change is reporting its type as StkServer.
 */
package app.live.group

import tv.solvinia.mol3.live.server.PtServer

class StalkerServer(config: PtServer.ServerConfig) : PtServer(config) {
    override fun getServerType(): String {
        return "StkServer"
    }
}
