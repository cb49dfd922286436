/*
 * Points app.server2.state.ServerState at the refresh state type in app.serverupdate.
 */
package app.server2.state

typealias ServerState = app.serverupdate.ServerState
