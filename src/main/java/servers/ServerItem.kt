/*
 * Also names OttServerBase, here as ServerItem, so it is the same type as server.Server.
 */
package servers

import app.server2.OttServerBase

typealias ServerItem = OttServerBase
