/*
 * Immutable row of one live group: number, key, server, channel type, group id, name and adult
 * value.
 */
package app.channel.groups

data class LiveGroupEntity(
	val number: Int,
	val key: String,
	val serverId: Int,
	val channelType: Int,
	val groupId: Int,
	val name: String,
	val adult: Int
)
