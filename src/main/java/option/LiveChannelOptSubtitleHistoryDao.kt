/*
 * Gives app.channeldb.ChannelOptHiddenDao the name LiveChannelOptSubtitleHistoryDao in this
 * package.
 */
package option

typealias LiveChannelOptSubtitleHistoryDao = app.channeldb.ChannelOptHiddenDao
