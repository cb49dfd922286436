/*
 * Immutable record of a tuner lock report. It is compared and hashed by state, frequency and
 * bandwidth together, so two reports with equal values are equal.
 */
package app.tuner

class LockStatus(
	val state: Int,
	val frequency: Long,
	val bandwidth: Int
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is LockStatus) return false

		if (state != other.state) return false
		if (frequency != other.frequency) return false
		if (bandwidth != other.bandwidth) return false

		return true
	}

	override fun hashCode(): Int {
		var result = state
		result = 31 * result + frequency.hashCode()
		result = 31 * result + bandwidth.hashCode()
		return result
	}

	override fun toString(): String =
		"LockStatus" +
			"(state=$state, frequency=$frequency, bandwidth=$bandwidth)"
}
