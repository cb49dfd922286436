/*
 * check() always throws IllegalStateException naming both given slots.
 */
package app.tuner

class LiveRecPortCheck(val liveSlot: TunerController.Slot, val recSlot: TunerController.Slot) {
    fun check() {
        check(false) { "live, rec port does not matched - $liveSlot, $recSlot" }
    }
}
