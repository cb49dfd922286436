/*
 * Re-exports server.XtcServer in this package with its name unchanged.
 */
package servers

typealias XtcServer = server.XtcServer
