/*
 * Makes server.XtcServer usable as app.server2.XtcServer, as the same type.
 */
package app.server2

typealias XtcServer = server.XtcServer
