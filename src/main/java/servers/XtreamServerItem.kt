/*
 * A second name for server.XtcServer; values pass freely between both aliases.
 */
package servers

typealias XtreamServerItem = server.XtcServer
