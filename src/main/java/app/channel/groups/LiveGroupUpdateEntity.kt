/*
 * Holds the same seven fields as LiveGroupEntity, but @JvmField exposes each one to Java as a
 * public field rather than a getter.
 */
package app.channel.groups

data class LiveGroupUpdateEntity(
	@JvmField val number: Int,
	@JvmField val key: String,
	@JvmField val serverId: Int,
	@JvmField val channelType: Int,
	@JvmField val groupId: Int,
	@JvmField val name: String,
	@JvmField val adult: Int
)
