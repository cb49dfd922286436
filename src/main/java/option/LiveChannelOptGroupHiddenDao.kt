/*
 * Gives app.channeldb.ChannelOptGroupHiddenDao the name LiveChannelOptGroupHiddenDao in this
 * package.
 */
package option

typealias LiveChannelOptGroupHiddenDao = app.channeldb.ChannelOptGroupHiddenDao
