package o6

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first

/** Flow operators under the short names the app calls. */
object l_2 {
    /** The first value of [flow]. */
    @JvmStatic
    suspend fun <T> x(flow: Flow<T>): T = flow.first()

    /** Collects [flow], cancelling the running [action] when a new value arrives. */
    @JvmStatic
    suspend fun <T> m(flow: Flow<T>, action: suspend (T) -> Unit) = flow.collectLatest(action)

    /** [flow] without consecutive repeats. */
    @JvmStatic
    fun <T> s(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()
}
