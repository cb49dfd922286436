/*
 * Holds one country's ordered channel list. Frequency and bandwidth are kept in compact units and
 * scaled to Hz on demand.
 */
package app.tuner

class CountryChannels(val country: Country) {
	val channels = ArrayList<Channel>()

	/**
	 * Returns the position of the first entry with this number, or -1 if there is none.
	 */
	fun indexOfChannelNumber(channelNumber: Int): Int {
		for ((index, channel) in channels.withIndex()) {
			if (channel.channelNumber == channelNumber) {
				return index
			}
		}
		return -1
	}

	override fun toString(): String {
		return "${this::class.simpleName}[$country - $channels]"
	}

	class Channel(val channelNumber: Int, val frequency: Int, val bandwidth: Int) {

		fun formatLabel(): String {
			// Dividing by 10 gives the label value, so number 21 at 4740 with bandwidth 8 prints
			// as Ch.21 474.0MHZ 8M. The decimal separator follows the default locale.
			val freqInMHz = frequency / 10.0
			return "%s %.1fMHZ %sM".format("Ch.$channelNumber", freqInMHz, bandwidth)
		}

		val bandwidthHz: Int
			get() = bandwidth * 1000000

		val frequencyHz: Long
			get() = (frequency * 100000).toLong()

		override fun equals(other: Any?): Boolean {
			return (other is Channel
				&& other.channelNumber == channelNumber
				&& other.frequency == frequency
				&& other.bandwidth == bandwidth)
		}

		override fun hashCode(): Int {
			var result = channelNumber
			result = 31 * result + frequency
			result = 31 * result + bandwidth
			return result
		}

		override fun toString(): String {
			return "${this::class.simpleName}(channelNumber=$channelNumber, frequency=$frequency, bandwidth=$bandwidth)"
		}
	}
}
