/*
 * Defines one helper that raises an exception only after a real suspension.
 */
package retrofit.coroutines

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers

// Suspends, then resumes the caller with the exception from the default dispatcher.
internal suspend fun suspendAndThrow(e: Exception) {
    suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
        Dispatchers.Default.dispatch(continuation.context, Runnable {
            continuation.intercepted().resumeWithException(e)
        })
        // Returning COROUTINE_SUSPENDED suspends the caller, so the exception arrives through the
        // intercepted continuation on the caller's dispatcher instead of being thrown directly.
        COROUTINE_SUSPENDED
    }
}
