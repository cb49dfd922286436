/*
 * Immutable holder for a broadcast status, with value equality over all five fields.
 */
package app.tuner

class BroadcastStatus(
	val state: Int,
	val channelId: Int,
	val bandwidth: Int,
	val serviceId: Long,
	val port: Int
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is BroadcastStatus) return false

		if (state != other.state) return false
		if (channelId != other.channelId) return false
		if (bandwidth != other.bandwidth) return false
		if (serviceId != other.serviceId) return false
		if (port != other.port) return false

		return true
	}

	/**
	 * Combines the fields with the usual multiply-by-31 scheme, so equal statuses hash alike.
	 */
	override fun hashCode(): Int {
		var result = state
		result = 31 * result + channelId
		result = 31 * result + bandwidth
		result = 31 * result + serviceId.hashCode()
		result = 31 * result + port.hashCode()
		return result
	}

	/**
	 * Prints only state, serviceId and port, and leaves out channelId and bandwidth. State 0 and 1
	 * get names, and any other value reads unknown.
	 */
	override fun toString(): String {
		return "BroadcastStatus[" +
			"state: ${when (state) {
				0 -> "BROADCAST_STATE_NONE"
				1 -> "BROADCAST_STATE_STARTED"
				else -> "unknown"
			}}" +
			", serviceId: $serviceId" +
			", port: $port" +
			"]"
	}
}
