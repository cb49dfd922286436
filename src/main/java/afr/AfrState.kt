/*
 * Immutable snapshot of the auto frame rate state. It pairs one of the integer state codes with
 * the content rate that was asked for, the display rate chosen for it and whether the display
 * format was switched.
 */
package afr

class AfrState(
    val state: Int = STATE_IDLE,
    val requestedRate : Double = 0.0,
    val convertedRate : Double = 0.0,
    val formatChanged: Boolean = false
) {

    companion object {
        val STATE_IDLE = 0
        val STATE_FAILED = -1
        val STATE_FAILED_TO_GET_FRAME_RATE = -2
        val STATE_NOT_SUPPORTED = -3
        val STATE_ENABLED = 1
        val STATE_RUNNING = 2
    }

    override fun toString(): String {
        // Codes outside the listed constants print as STATE_UNKNOWN rather than throwing.
        return "AfrState[state: ${when (state) {
            STATE_IDLE -> "AfrState.STATE_IDLE"
            STATE_FAILED -> "AfrState.STATE_FAILED"
            STATE_FAILED_TO_GET_FRAME_RATE -> "AfrState.STATE_FAILED_TO_GET_FRAME_RATE"
            STATE_NOT_SUPPORTED -> "STATE_NOT_SUPPORTED"
            STATE_ENABLED -> "AfrState.STATE_ENABLED"
            STATE_RUNNING -> "AfrState.STATE_RUNNING"
            else -> "STATE_UNKNOWN"
        }
        }, requested: $requestedRate, converted: $convertedRate, isFormatChanged:$formatChanged]"
    }
}
