/*
 * Gives ServerRefreshWrapper of this package the second name WrapperServer, with no new behaviour.
 */
package app.channel.state

typealias WrapperServer = ServerRefreshWrapper
