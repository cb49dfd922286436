/*
 * Gives app.channeldb.ChannelOptAudioDao the name LiveChannelOptAudioDao in this package.
 */
package option

typealias LiveChannelOptAudioDao = app.channeldb.ChannelOptAudioDao
