/*
 * ChannelGroupEntity names app.channel.groups.LiveGroupUpdateEntity; both refer to one class.
 */
package channel

typealias ChannelGroupEntity = app.channel.groups.LiveGroupUpdateEntity
