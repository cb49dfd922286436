package app.dialog3

import kotlinx.coroutines.delay

// Keeps changing the offset; after five steps the interval gets shorter.
class DelayRepeatTask(
    private val owner: DelayPickerDialog,
    private val increase: Boolean,
) {
    suspend fun run() {
        // Ends only when the running coroutine is cancelled; delay is where cancellation takes
        // effect.
        while (true) {
            // Integer division: from the fifth step on, the interval drops from 200 ms to 100 ms.
            if (owner.clickCount / 5 > 0) {
                delay(100)
            } else {
                delay(200)
            }

            owner.changeOffset(increase)
            owner.clickCount++
        }
    }
}
