/*
 * Lets server code use PortalServer under the name BaseServer.
 */
package app.server2

typealias BaseServer = PortalServer
