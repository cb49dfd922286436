/*
 * Gives app.channeldb.ChannelOptLockDao the name LiveChannelOptLockDao in this package.
 */
package option

typealias LiveChannelOptLockDao = app.channeldb.ChannelOptLockDao
