/*
 * Static entry points that forward tuner signal and lock notifications to every registered event
 * listener, widening some int values to long.
 */
package app.tuner

import gardabex.GardaBexCallbackStub

class TunerCallback : GardaBexCallbackStub() {

    companion object {
        /**
         * reserved1 and reserved2 are dropped; value1 and value2 become the freq and serviceId
         * arguments.
         */
        @JvmStatic
        fun notifySignal(type: Int, id: Int, value1: Int, reserved1: Int, reserved2: Int, value2: Int, value3: Int) {
            TunerBinder.getEventListeners().forEach { it.onBroadcastStateChanged(type, id, value1.toLong(), value2.toLong(), value3) }
        }
        @JvmStatic
        fun notifyStatus(type: Int, id: Int, value1: Int, value2: Int) {
            TunerBinder.getEventListeners().forEach { it.onLockChanged(type, id, value1.toLong(), value2) }
        }
    }

}
