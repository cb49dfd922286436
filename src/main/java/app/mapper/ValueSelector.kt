/*
 * Function object that returns a server's serverName, usable wherever a (StkServer) -> Any? is
 * expected.
 */
package app.mapper

import app.server2.StkServer

object ValueSelector : (StkServer) -> Any? {

    override fun invoke(server: StkServer): Any? {
        return server.serverName
    }
}
