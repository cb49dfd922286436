/*
 * A slot predicate that is true when the slot's channel equals the channel given at construction,
 * for use with calls such as Tuner.findSlot.
 */
package app.tuner

import tv.solvinia.mol3.live.channel.TnChannel

class SlotChannelFilter(private val channel: TnChannel) : (TunerController.Slot) -> Boolean {
    override fun invoke(slot: TunerController.Slot): Boolean {
        return slot.channel == this.channel
    }
}
