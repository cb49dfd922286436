package o6

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** Producer helpers under the short names the app calls. */
object q_2 {
    /** Suspends until [scope]'s channel is closed or cancelled, then runs [block]. */
    @JvmStatic
    suspend fun a(scope: ProducerScope<*>, block: () -> Unit) = scope.awaitClose(block)
}
