/*
 * A PtServer variant that reports its type as XtcServer and always claims to have groups.
 */
package app.live.group

import tv.solvinia.mol3.live.server.PtServer

class XtcServer(config: PtServer.ServerConfig) : PtServer(config) {
    override fun getServerType(): String {
        return "XtcServer"
    }

    override fun hasGroups(): Boolean {
        return true
    }
}
