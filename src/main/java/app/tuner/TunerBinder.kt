/*
 * Holds the process-wide connection to the remote tuner service. On connect it resolves the binder
 * to a GardaBex, registers one TunerCallback and tells the connection listeners; on disconnect it
 * clears the reference and tells them again. The listener lists are created lazily, and the
 * callback and its companion functions iterate them. getBroadcasts and getTransponderInfo turn the
 * service's Bundle replies into objects and return an empty or null result while disconnected.
 */
package app.tuner

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.screen.Logger2
import gardabex.HandleBinder
import gardabex.GardaBex
import gardabex.GardaBex.GardaBexStub
import java.util.concurrent.CopyOnWriteArrayList

object TunerBinder {

    private const val TAG = "TunerBinder"

    @JvmField
    var gardaBex: GardaBex? = null

    val stub = TunerBinderStub()

    /**
     * One callback instance is reused, so every reconnect registers the same object with the
     * service.
     */
    val callbackLazy = lazy { TunerCallback() }

    /**
     * Copy-on-write lists let listeners be added or removed while a callback thread is iterating
     * them, without a ConcurrentModificationException.
     */
    val connectionListenersLazy = lazy { CopyOnWriteArrayList<TunerConnectionListener>() }
    val statusListenersLazy = lazy { CopyOnWriteArrayList<StatusListener>() }

    /** The status listeners under the name the binder callback reads. */
    @JvmField
    val statusListeners = statusListenersLazy
    val eventListenersLazy = lazy { CopyOnWriteArrayList<EventListener>() }

    /**
     * Renames the generated JVM getter so it does not clash with the public getConnectionListeners
     * function below.
     */
    @get:JvmName("connectionListenersList")
    private val connectionListeners by connectionListenersLazy
    @get:JvmName("eventListenersList")
    private val eventListeners by eventListenersLazy

    fun getConnectionListeners() = connectionListeners
    fun getEventListeners() = eventListeners

    val gardaBexConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder?) {
            Logger2.logInfo(TAG, "onServiceConnected")
            val ts = GardaBexStub.FLAG_NONE.let {
                if(binder == null) null else {
                    val localInterface = binder.queryLocalInterface("tv.solvinia.mytvonline.gardabex.IGardaBex")
                    // In the same process the binder returns the service object itself; otherwise
                    // calls go through a proxy that marshals them across processes.
                    if (localInterface != null && localInterface is GardaBex) localInterface else GardaBexStub.GardaBexProxy(binder)
                }
            }
            gardaBex = ts
            // The callback is registered before the listeners hear of the connection, so events
            // can arrive as soon as they act on it.
            ts!!.addCallback(callbackLazy.value)
            connectionListeners.forEach { it.onConnected(ts) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger2.logInfo(TAG, "onServiceDisconnected")
            gardaBex = null
            // The field is cleared before the listeners are notified, so any of them that reads
            // gardaBex sees null.
            connectionListeners.forEach(TunerConnectionListener::onDisconnected)
        }
    }

    interface TunerConnectionListener {
        fun onConnected(gardaBex: GardaBex)
        fun onDisconnected()
    }

    interface StatusListener {
        fun onStateChanged(state: Int, enabled: Boolean)

        /** The binder callback's name for onStateChanged. */
        fun onStatus(state: Int, enabled: Boolean) = onStateChanged(state, enabled)
    }

    interface EventListener {
        fun onBroadcastStateChanged(tunerId: Int, broadcastState: Int, freq: Long, serviceId: Long, port: Int)
        fun onLockChanged(tunerId: Int, lockState: Int, freq: Long, bandwidth: Int)
        fun onBroadcastStopped(tunerId: Int, channelIndex: Long, portIndex: Int, status: String, freqIndex: Int, resultIndex: Int, completionIndex: Boolean)
        fun onBroadcastLost(tunerId: Int, freq: Long, port: Int)
        fun onBroadcastReady(tunerId: Int, freq: Long, port: Int)

        /** The binder callback's name for onBroadcastStopped (its transaction 8). */
        fun onSignal(tunerId: Int, value: Int, id: Int, name: String, value1: Int, value2: Int, flag: Boolean) =
            onBroadcastStopped(tunerId, value.toLong(), id, name, value1, value2, flag)

        /** The binder callback's name for onBroadcastLost (its transaction 9). */
        fun onTuneEvent(tunerId: Int, value: Int, id: Int) = onBroadcastLost(tunerId, value.toLong(), id)

        /** The binder callback's name for onBroadcastReady (its transaction 10). */
        fun onDataEvent(tunerId: Int, value: Int, id: Int) = onBroadcastReady(tunerId, value.toLong(), id)
    }

    /**
     * Reads indexed keys; for example, BROADCASTED_SIZE_ of 2 reads the keys ending in _0 and _1.
     * Bundle.getInt returns 0 for a missing key, and a missing size yields an empty list.
     */
    fun getBroadcasts(type: Int): java.util.ArrayList<BroadcastStatus> {
        val broadcastStatusList = java.util.ArrayList<BroadcastStatus>()
        val broadcastStatusBundle = gardaBex?.getInfo(type)
        if (broadcastStatusBundle != null) {
            val SIZE = broadcastStatusBundle.getInt("BROADCASTED_SIZE_")
            for (i in 0 until SIZE) {
                broadcastStatusList.add(BroadcastStatus(
                    broadcastStatusBundle.getInt("BROADCAST_STATUS_$i"),
                    broadcastStatusBundle.getInt("ORIGINAL_NETWORK_ID_$i"),
                    broadcastStatusBundle.getInt("TRANSPORT_STREAM_ID_$i"),
                    broadcastStatusBundle.getInt("SERVICE_ID_$i").toLong(),
                    broadcastStatusBundle.getInt("PORT_$i"))
                )
            }
        }
        return broadcastStatusList
    }

    /**
     * Returns null while disconnected or when the service returns no Bundle.
     */
    fun getTransponderInfo(type: Int) : LockStatus? {
        val transponderInfoBundle = gardaBex?.getInfo(type)
        if (transponderInfoBundle != null) {
            return LockStatus(
                transponderInfoBundle.getInt("LOCK_STATUS"),
                transponderInfoBundle.getInt("FREQUENCY").toLong(),
                transponderInfoBundle.getInt("BANDWIDTH")
            )
        }
        return null
    }

    class TunerBinderStub : HandleBinder() {
    }
}
