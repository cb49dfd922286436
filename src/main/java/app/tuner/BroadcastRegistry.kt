package app.tuner

import gardabex.GardaBex
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The tuner service as the channel scan uses it: the listeners of its scan events, the client
 * that seeks and scans, and the lock status of a tuner.
 */
object BroadcastRegistry {

    interface BroadcastCallbackListener {
        fun onStatusChanged(tunerId: Int, state: Int, serviceId: Long, channelId: Long, port: Int)
        fun onLockStateChanged(tunerId: Int, state: Int, frequency: Long, bandwidth: Int)
        fun onScanCollected(tunerId: Int, frequency: Long, bandWidth: Int, name: String, serviceId: Int, type: Int, encrypted: Boolean)
        fun onScanDone(tunerId: Int, frequency: Long, bandwidth: Int)
        fun onNitChannelAdded(tunerId: Int, frequency: Long, bandwidth: Int)
    }

    val callbacks = CopyOnWriteArrayList<BroadcastCallbackListener>()

    /**
     * Passes the tuner service's events, as TunerBinder's event listeners hear them, on to
     * callbacks; each event keeps its arguments in order. Registered when this object is first
     * used.
     */
    val eventBridge = object : TunerBinder.EventListener {
        override fun onBroadcastStateChanged(tunerId: Int, broadcastState: Int, freq: Long, serviceId: Long, port: Int) {
            for (callback in callbacks) callback.onStatusChanged(tunerId, broadcastState, freq, serviceId, port)
        }

        override fun onLockChanged(tunerId: Int, lockState: Int, freq: Long, bandwidth: Int) {
            for (callback in callbacks) callback.onLockStateChanged(tunerId, lockState, freq, bandwidth)
        }

        override fun onBroadcastStopped(tunerId: Int, channelIndex: Long, portIndex: Int, status: String, freqIndex: Int, resultIndex: Int, completionIndex: Boolean) {
            for (callback in callbacks) callback.onScanCollected(tunerId, channelIndex, portIndex, status, freqIndex, resultIndex, completionIndex)
        }

        override fun onBroadcastLost(tunerId: Int, freq: Long, port: Int) {
            for (callback in callbacks) callback.onScanDone(tunerId, freq, port)
        }

        override fun onBroadcastReady(tunerId: Int, freq: Long, port: Int) {
            for (callback in callbacks) callback.onNitChannelAdded(tunerId, freq, port)
        }
    }

    init {
        TunerBinder.getEventListeners().add(eventBridge)
    }

    /** The bound tuner service, or null while it is not bound. */
    val tunerClient: GardaBex?
        get() = TunerBinder.gardaBex

    /** The lock state, frequency and bandwidth of a tuner, or null while unbound. */
    fun getTunerStatus(tunerId: Int): LockStatus? = TunerBinder.getTransponderInfo(tunerId)
}

/** Scans the transponder at frequency (Hz) and bandwidth (Hz); lockedTuning keeps the tuner on it. */
fun GardaBex.startScan(frequency: Int, bandwidth: Int, lockedTuning: Boolean) =
    setOption(frequency, bandwidth, lockedTuning)
