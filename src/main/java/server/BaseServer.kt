/*
 * Names app.server2.PortalServer as BaseServer here; it is an alias, not a subclass.
 */
package server

typealias BaseServer = app.server2.PortalServer
