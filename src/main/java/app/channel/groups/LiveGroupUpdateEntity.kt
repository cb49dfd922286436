package app.channel.groups

/**
 * Same fields as LiveGroupEntity, but generated equals checks type, so values never compare equal
 * across both.
 */
data class LiveGroupUpdateEntity(
	val number: Int,
	val key: String,
	val serverId: Int,
	val channelType: Int,
	val groupId: Int,
	val name: String,
	val adult: Int
)
