/*
 * Tracks which live views occupy each of two fixed tuners and hands tuners out to callers.
 * acquireTuner picks a tuner, Tuner.addSlot adds slots to it, and lookups search for a view mode
 * across tuners. removeSlot takes slots out and asks the TunerBinder service to stop a broadcast
 * only when no slot left on that tuner shares the channel. Each Slot records its tuner id, view
 * mode, channel and optional local UDP port.
 */
package app.tuner

import android.os.RemoteException
import app.live2.LiveViewMode
import app.screen.Logger2
import tv.solvinia.mol3.live.channel.TnChannel

/**
 * 튜너 변수 관리
 *
 * 제약조건
 * 1. 튜너 개수는 2개로 고정
 */
class TunerController {
    /**
     * Holds ids 0 and 1 after init, and the lookups below scan in that order, so tuner 0 wins
     * ties.
     */
    val tuners = mutableListOf<Tuner>()

    init {
        tuners.add(Tuner(0))
        tuners.add(Tuner(1))
    }

    /**
     * 사용 가능한 튜너 오브젝트를 반환
     *
     * @param liveViewMode : 라이브 뷰 타입
     * @param channel      : 라이브 채널
     * @param channels     : 채널 그룹
     * @param isDualTunerMode: 듀얼 튜너 모드 여부, true 인 경우 해당 채널 그룹의 튜너 또는 빈 튜너를 리턴 함, 사용 불가하면 예외 발생,
     *                        false 인 경우 0번 튜너를 반환
     *
     * @return Tuner
     */
    fun acquireTuner(liveViewMode: LiveViewMode, channel: TnChannel, channels: CountryChannels.Channel, isDualTunerMode: Boolean): Tuner {
        val ret: Tuner?
        if (isDualTunerMode) {
            // Prefers the tuner this channel group already owns, else the first empty one. For
            // example, if tuner 0 is owned by group A and tuner 1 is empty, group B gets tuner 1
            // and group A gets tuner 0.
            ret = tuners.firstOrNull { it.owner == channels } ?: tuners.firstOrNull { it.slots.isEmpty() }
            // Throws IllegalStateException when both tuners are owned by other groups and hold
            // slots.
            checkNotNull(ret) { "$liveViewMode not available $channel, $tuners" }
        } else {
            // Single-tuner mode ignores owner and slots and always uses tuner 0.
            ret = findTunerById(0)
        }
        Logger2.logInfo("TunerController", "getAvailableTuner - ret:$ret, $liveViewMode, $channel, $channels, isDualTuner:$isDualTunerMode")
        return ret
    }

    fun findSlot(type: LiveViewMode): Slot? {
        // Returns the first slot of this mode, checking tuner 0 before tuner 1.
        return tuners.firstNotNullOfOrNull { tuner ->
            tuner.findSlotByType(type)
        }
    }

    fun findMainTuner(): Tuner? {
        return tuners.firstOrNull { tuner ->
            tuner.findSlotByType(LiveViewMode.MAIN) != null
        }
    }

    fun findTunerById(id: Int): Tuner {
        val ret = tuners.firstOrNull { it.id == id }
        // Throws IllegalArgumentException for an id that no tuner has.
        require(ret != null)
        return ret
    }

    fun removeSlot(liveViewType: LiveViewMode) {
        // Removes at most one slot per tuner, the first of this mode, and logs each tuner's
        // outcome.
        tuners.forEach { tuner ->
            val sb = StringBuilder("removeSlot - $liveViewType")
            val slotToRemove = tuner.findSlotByType(liveViewType)
            if (slotToRemove != null) {
                sb.append(" - ")
                val removeSlotChannel = slotToRemove.channel
                // Stop the broadcast only when no other slot on this tuner still shows the same channel
                val isBroadcast2 = when (liveViewType) {
                    // A preview can share its stream with MAIN or PIP on the same tuner, so its
                    // broadcast stops only when neither shows this channel.
                    LiveViewMode.PREVIEW -> {
                        tuner.findSlotByType(LiveViewMode.MAIN)?.channel != removeSlotChannel &&
                            tuner.findSlotByType(LiveViewMode.PIP)?.channel != removeSlotChannel
                    }

                    // These stop only if no RECORD slot on the same tuner is on this channel.
                    LiveViewMode.MAIN, LiveViewMode.PIP, LiveViewMode.GAME_DAY -> {
                        tuner.findSlotByType(LiveViewMode.RECORD)?.channel != removeSlotChannel
                    }

                    LiveViewMode.RECORD -> {
                        // The identity check excludes the slot being removed, so any other slot on
                        // the same channel keeps the stream running.
                        tuner.findSlot { it !== slotToRemove && it.channel == removeSlotChannel } == null
                    }
                }
                if (isBroadcast2) {
                    sb.append("remove with stop - ")
                    val removePort = slotToRemove.port
                    // A slot without a port has no broadcast to stop but is still removed.
                    if (removePort != null) {
                        Logger2.logInfo("Slot", "stopBroadcast - $slotToRemove")
                        TunerBinder.gardaBex?.stopBroadcast(slotToRemove.tunerId, removePort)
                    }
                } else {
                    sb.append("remove - ")
                }
                Logger2.logInfo("TunerController", sb.append(slotToRemove).toString())
                // Slot has no equals override, so this removes the exact instance found.
                tuner.slots.remove(slotToRemove)
            } else {
                Logger2.logInfo("TunerController", "$sb - couldn't found slot")
            }
        }
    }

    companion object {
        /**
         * Shared by all instances through the companion, starting at 62000.
         */
        var port = 62000
    }

    class Tuner(val id: Int) {
        /**
         * The channel group matched by acquireTuner, which never assigns it itself.
         */
        var owner: CountryChannels.Channel? = null

        val slots = mutableListOf<Slot>()

        fun addSlot(type: LiveViewMode, channel: TnChannel, port: Int?) {
            Slot(id, type, channel, port).let {
                Logger2.logInfo("TunerController", "addSlot - $it")
                slots.add(it)
            }
        }

        fun findSlot(predicate: (Slot) -> Boolean): Slot? {
            return slots.firstOrNull { predicate(it) }
        }

        fun findSlotByType(type: LiveViewMode): Slot? {
            return findSlot {
                it.type == type
            }
        }

        /**
         * Equality and hash use only id, so two Tuner objects with the same id are equal whatever
         * their slots or owner.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Tuner) return false

            return id == other.id
        }

        override fun hashCode(): Int {
            return id
        }

        override fun toString(): String {
            return "Tuner[id: $id, $owner, $slots]"
        }

        companion object {
            @Throws(RemoteException::class)
            fun isPortInUse(slot: Slot?): Boolean {
                // A missing slot or port is never reported as in use.
                if (slot == null || slot.port == null) {
                    return false
                }

                val portNumber = slot.port!!
                val gardaBex = TunerBinder.gardaBex
                val serviceId = slot.channel.uid.channelId
                return TunerBinder.getBroadcasts(slot.tunerId).any { broadcast ->
                    val isPortInUse = if (broadcast.state == 1 && broadcast.serviceId == serviceId) broadcast.port else 0
                    isPortInUse == portNumber
                }
            }
        }
    }

    class Slot(val tunerId: Int, var type: LiveViewMode, val channel: TnChannel, var port: Int?) {
        var url = port?.let { "udp://127.0.0.1:${it}" }

        override fun toString(): String {
            return "Slot[${type}, ${channel}, tunerId:${tunerId}, port:${port}, url:${url}]"
        }
    }
}
