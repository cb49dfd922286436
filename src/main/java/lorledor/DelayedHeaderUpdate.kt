package lorledor

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Passes a selected card to [fragment] once it has stayed selected for 500 ms; the caller cancels
 * the job when another card is selected first.
 */
class DelayedHeaderUpdate(
    private val fragment: FlexibleLorleDorFragment,
    private val item: Any?,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        fragment.onStemItemSelected(item)
    }
}
