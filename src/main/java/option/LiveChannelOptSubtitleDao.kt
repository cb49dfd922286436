/*
 * Gives app.channeldb.ChannelOptSubtitleDao the name LiveChannelOptSubtitleDao in this package.
 */
package option

typealias LiveChannelOptSubtitleDao = app.channeldb.ChannelOptSubtitleDao
