/*
 * Runs a channel-by-channel tuner scan over a queue held in channels. tuneForScan reports the head
 * channel and seeks to it, or handles the lock at once if the tuner already holds it. Tuner
 * callbacks feed lock and scan-done events back, so each channel is removed and the next one
 * tuned. Channels announced by NIT events join the same queue, and the scan ends through stop once
 * the queue is empty.
 */
package app.tuner

import app.screen.Logger2
import app.tuner.ChannelTables.ChannelLookup
import app.tuner.CountryChannels.Channel
import app.util.AppHelpers
import java.util.concurrent.CopyOnWriteArrayList

private const val TAG_TUNER = "AutoScanner_Tuner"

class AutoScanner {
	lateinit var country: Country
	var addedCount = 0
	var lockedTuning = false
	/**
	 * Work queue: index 0 is the channel being tuned, and each handled channel is removed from the
	 * front.
	 */
	var channels = mutableListOf<Channel>()
	val addedFrequencies = LinkedHashMap<Int, Any>() // Frequencies treated as duplicates by addNitAddedChannel

	/**
	 * A copy-on-write list lets listeners be added or removed while a callback loop is iterating
	 * over it.
	 */
	val listeners by lazy { CopyOnWriteArrayList<Listener>() }

	interface Listener {
		fun onTuning(addedChannels: Int, totalChannels: Int, channel: Channel)
		fun onChannelLocked(addedChannels: Int, totalChannels: Int, channel: Channel)
		fun onChannelCollected(name: String, encrypted: Boolean)
		fun onScanEnded(added: Boolean)
		fun onScanFailed()
	}

	// tuner
	val tunerListener: BroadcastRegistry.BroadcastCallbackListener = object : BroadcastRegistry.BroadcastCallbackListener {
		override fun onStatusChanged(tunerId: Int, state: Int, serviceId: Long, channelId: Long, port: Int) {}
		override fun onLockStateChanged(tunerId: Int, state: Int, frequency: Long, bandwidth: Int) {
			AppHelpers.logDebug(TAG_TUNER, "onLockStateChanged - state: " + when (state) {
				10 -> "LOCK_STATE_LOCKED"
				11 -> "LOCK_STATE_UNLOCKED"
				else -> "unknown"
			} + ", freq: " + frequency)

			// Converts the reported frequency back to table units by dividing by 100000, so
			// 474000000 becomes 4740, and integer division drops any remainder. A bandwidth of
			// 8000000 becomes 8, which is used only in logging.
			val freqLow = (frequency / 100000).toInt()
			val freqUp = bandwidth / 1000000
			handleLockStateChanged(state, freqLow, freqUp)
		}

		override fun onScanCollected(tunerId: Int, frequency: Long, bandWidth: Int, name: String, serviceId: Int, type: Int, encrypted: Boolean) {
			AppHelpers.logDebug(TAG_TUNER, "onScanCollected - frequency: $frequency, name: $name")
			for (listener in listeners) {
				listener.onChannelCollected(name, encrypted)
			}
		}

		override fun onScanDone(tunerId: Int, frequency: Long, bandwidth: Int) {
			AppHelpers.logDebug(TAG_TUNER, "onScanDone - frequency: $frequency, bandWidth: $bandwidth")
			tuneForScan()
		}

		override fun onNitChannelAdded(tunerId: Int, frequency: Long, bandwidth: Int) {
			AppHelpers.logDebug(TAG_TUNER, "onNitChannelAdded - frequency: $frequency, bandWidth: $bandwidth")
			addNitAddedChannel(frequency, bandwidth)
		}
	}

	fun stop(added: Boolean) {
		Logger2.logInfo(TAG_TUNER, "auto scan ended")
		BroadcastRegistry.callbacks.remove(tunerListener)
		for (listener in listeners) {
			listener.onScanEnded(added)
		}
	}

	fun handleLockStateChanged(state: Int, freqLow: Int, freqUp: Int) {
		val channel = channels.firstOrNull { it.frequency == freqLow }
		Logger2.logInfo(TAG_TUNER, "handleLockStateChanged - state: " + when (state) {
			10 -> "LOCK_STATE_LOCKED"
			11 -> "LOCK_STATE_UNLOCKED"
			else -> "unknown"
		} + ", freq: " + freqLow + ", freq channel: " + channel)
		// Events for any channel other than the head of the queue are only logged, so they never
		// advance the scan.
		if (channel != null && channels[0] == channel) {
			for (listener in listeners) {
				// onChannelLocked fires for locked and unlocked states alike, and the queue size
				// it receives is taken before the channel is removed.
				listener.onChannelLocked(addedCount, channels.size, channel)
			}
			channels.remove(channel)
			// On a lock the channel is scanned and onScanDone then tunes the next channel; on any
			// other state the next channel is tuned at once.
			if (state == 10) {
				Logger2.logInfo(TAG_TUNER, "start scan - freq: $freqLow, bandwidth: $freqUp")
				BroadcastRegistry.tunerClient?.startScan(channel.frequencyHz.toInt(), channel.bandwidthHz, lockedTuning)
			} else {
				tuneForScan()
			}
		} else {
			Logger2.logError2(TAG_TUNER, "unknown channel: $channel")
		}
	}

	fun tuneForScan() {
		AppHelpers.logDebug(TAG_TUNER, "tune for scan -----------------------------------------------------")
		if (channels.isEmpty()) {
			stop(false) // finish scan
		} else if (TunerManager.isBound()) {
			val channel = channels[0]
			for (listener in listeners) {
				listener.onTuning(addedCount, channels.size, channel)
			}
			val res = BroadcastRegistry.getTunerStatus(0)
			// If tuner 0 already reports a lock on this exact frequency and bandwidth, the seek is
			// skipped and the lock is handled directly with the table-unit values.
			if (res != null && res.state == 10 && res.frequency == channel.frequencyHz && res.bandwidth == channel.bandwidthHz) {
				AppHelpers.logDebug(TAG_TUNER, "tune for scan - already locked")
				handleLockStateChanged(10, channel.frequency, channel.bandwidth)
			} else {
				AppHelpers.logDebug(TAG_TUNER, "tune for scan - tune")
				BroadcastRegistry.tunerClient?.seek(0, channel.frequencyHz.toInt(), channel.bandwidthHz)
			}
		} else {
			// Without a bound tuner the remaining queue is discarded, and listeners get
			// onScanFailed instead of onScanEnded.
			Logger2.logInfo(TAG_TUNER, "scan failed")
			channels.clear()
			for (listener in listeners) {
				listener.onScanFailed()
			}
		}
	}

	private fun addNitAddedChannel(frequency: Long, bandwidthHz: Int) {
		val channel2 = ChannelLookup.findChannel(country, frequency)
		// Throws IllegalArgumentException when the country's table has no channel at exactly this
		// frequency, or when that channel's bandwidth differs.
		require(channel2 != null && channel2.frequencyHz == frequency && channel2.bandwidthHz == bandwidthHz)
		AppHelpers.logDebug(TAG_TUNER, "addNitAddedChannel - $channel2")
		if (!addedFrequencies.containsKey(channel2.frequency)) {
			val channel = Channel(channel2.channelNumber, channel2.frequency, channel2.bandwidth)
			channels.add(channel)
			addedFrequencies[channel2.frequency] = channel
			addedCount += 1
			AppHelpers.logDebug(TAG_TUNER, "addNitAddedChannel success")
		} else {
			AppHelpers.logDebug(TAG_TUNER, "addNitAddedChannel duplicate")
		}
	}
}
