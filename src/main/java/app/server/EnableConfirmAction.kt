package app.server

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps a callback so it runs only when run is called, or as a coroutine body when launched.
 * The continuation argument is the one a launch passes to a new coroutine body; the action
 * keeps no state of its own, so it is not kept.
 */
class EnableConfirmAction(
    val callback: () -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>? = null,
) : suspend CoroutineScope.() -> Unit {
    fun run() {
        callback.invoke()
    }

    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }
}
