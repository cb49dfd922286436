package kotlinx.coroutines.flow

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Combines the latest values of [first] and [second] through [transform], a suspending function
 * of the two values.
 */
class n0_2<T>(
    private val first: Flow<*>,
    private val second: Flow<*>,
    private val transform: Function3<Any?, Any?, Any?, T>,
) : Flow<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<T>) {
        combine(first, second) { a, b ->
            suspendCoroutineUninterceptedOrReturn<T> { cont -> transform(a, b, cont) }
        }.collect(collector)
    }
}
