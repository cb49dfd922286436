/*
 * Turns the tuner service's broadcast and lock events into calls on the manager's broadcast
 * listeners. When a broadcast starts, it finds the tuner by id and checks that the tuner's owner
 * is on the reported frequency. It then takes that tuner's slots on the reported port, stores a
 * local UDP url on each slot whose channel matches the service id, and announces it. Lock changes
 * go on to TunerManager.handleLockStateChanged, which asks the service to tune and so leads to the
 * start events handled here. The remaining three events are forwarded to listeners without their
 * arguments.
 */
package app.tuner

import android.os.RemoteException
import app.screen.Logger2
import app.util.AppHelpers
import java.util.ArrayList

class BroadcastCallback(private val tunerMgr: TunerManager) : TunerBinder.EventListener {
    @Throws(RemoteException::class)
    override fun onBroadcastStateChanged(tunerId: Int, broadcastState: Int, freq: Long, serviceId: Long, port: Int) {
        // The label is used only in the log line; the branch below tests the raw value, and only
        // state 1 does any work.
        val state =
            when (broadcastState) {
                0 -> "BROADCAST_STATE_NONE"
                1 -> "BROADCAST_STATE_STARTED"
                else -> "unknown"
            }
        AppHelpers.logDebug("TunerMgr", "onBroadcastStateChanged - tunerId: $tunerId, state: $state, port:$port")

        if (broadcastState == 1) {
            val tunerType = TunerManager.tunerType
            val slots = tunerMgr.slots

            Logger2.logInfo("TunerMgr", "handleBroadcastStarted - freq: $freq, serviceId: $serviceId, port: $port, tuner: ${slots.findTunerById(tunerId)}")

            val tuner = slots.findTunerById(tunerId)

            // A start on a frequency the owner does not hold throws IllegalArgumentException out
            // of this callback. A null owner compares as unequal, so it takes that branch too.
            if (tuner.owner?.frequencyHz == freq) {
                val portSlots = ArrayList<TunerController.Slot>()

                for (slot in tuner.slots) {
                    if (slot.port == port) {
                        portSlots.add(slot)
                    }
                }

                if (portSlots.isNotEmpty()) {
                    for (slot in portSlots) {
                        val channel = slot.channel

                        // A slot on this port whose channel has another service id is logged and
                        // skipped, and the other slots are still handled.
                        if (channel.uid.channelId == serviceId) {
                            val url = "udp://127.0.0.1:" + slot.port
                            slot.url = url
                            for (listener in tunerMgr.broadcastListeners) {
                                listener.onBroadcastStarted(channel, slot.type, url)
                            }
                        } else {
                            Logger2.logInfo("TunerMgr", "handleBroadcastStarted - invalid serviceId - ${channel.uid.channelId}")
                        }
                    }
                } else {
                    Logger2.logInfo("TunerMgr", "handleBroadcastStarted - slots are empty")
                }

                AppHelpers.logDebug("TunerMgr", "handleBroadcastStarted - tuners: ${slots.tuners}, broadcast status: ${slots.tuners.fold("") { cur, next -> "$cur[id: ${next.id}, ${TunerBinder.getBroadcasts(next.id)}]" }}")
            } else {
                throw IllegalArgumentException("handleBroadcastStarted - invalid frequency - ${tuner.owner?.frequency}")
            }
        }
    }

    @Throws(RemoteException::class)
    override fun onLockChanged(tunerId: Int, lockState: Int, freq: Long, bandwidth: Int) {
        AppHelpers.logDebug("TunerMgr", "onLockStateChanged - state: ${
            when (lockState) {
                10 -> "LOCK_STATE_LOCKED"
                11 -> "LOCK_STATE_UNLOCKED"
                else -> "unknown"
            }
        }, tuner: ${tunerMgr.slots.findTunerById(tunerId)}, freq: $freq, bandwidth: $bandwidth")
        // Passing null as the view mode means handleLockStateChanged has no slot type to look up
        // first.
        tunerMgr.handleLockStateChanged(tunerId, lockState, freq, bandwidth, null)
    }

    override fun onBroadcastStopped(
        tunerId: Int,
        channelIndex: Long,
        portIndex: Int,
        status: String,
        freqIndex: Int,
        resultIndex: Int,
        completionIndex: Boolean
    ) {
        // Every argument is dropped, so listeners learn only that something changed, not which
        // tuner or channel.
        for (listener in tunerMgr.broadcastListeners) {
            listener.onChannelChanged()
        }
    }

    override fun onBroadcastLost(tunerId: Int, freq: Long, port: Int) {
        for (listener in tunerMgr.broadcastListeners) {
            listener.onTunerConnected()
        }
    }

    override fun onBroadcastReady(tunerId: Int, freq: Long, port: Int) {
        for (listener in tunerMgr.broadcastListeners) {
            listener.onTunerDisconnected()
        }
    }
}
