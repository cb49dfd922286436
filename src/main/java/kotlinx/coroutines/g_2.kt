package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Coroutine builders and scope helpers under the short names the app calls. Builder calls pass the
 * start mode as an int (1 DEFAULT, 2 LAZY, 3 ATOMIC, 4 UNDISPATCHED) and a mask whose bit 0 means
 * "use the default context" and bit 1 "use the default start".
 */
object g_2 {

    private fun context(context: CoroutineContext?, mask: Int): CoroutineContext =
        if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context

    private fun start(start: Int, mask: Int): CoroutineStart =
        if (mask and 2 != 0 || start == 0) CoroutineStart.DEFAULT else CoroutineStart.values()[start - 1]

    /** CoroutineScope(context). */
    @JvmStatic
    fun c(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    /** A new Job(). */
    @JvmStatic
    fun d(): CompletableJob = Job()

    /** async on [scope]. */
    @JvmStatic
    fun <T> e(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: Int,
        block: suspend CoroutineScope.() -> T,
        mask: Int,
    ): Deferred<T> = scope.async(context(context, mask), start(start, mask), block)

    /** launch on [scope]. */
    @JvmStatic
    fun r(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: Int,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int,
    ): Job = scope.launch(context(context, mask), start(start, mask), block)

    /** Cancels [scope]; a [cause] that is not a CancellationException is wrapped in one. */
    @JvmStatic
    fun g(scope: CoroutineScope, cause: Throwable?) {
        scope.cancel(cause as? CancellationException ?: cause?.let { CancellationException(it.message, it) })
    }

    /** Whether [scope] is active. */
    @JvmStatic
    fun o(scope: CoroutineScope): Boolean = scope.isActive
}
