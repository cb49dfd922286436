package o6

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/** Collects this flow, cancelling the running [action] when a new value arrives. */
suspend fun <T> Flow<T>.m(action: suspend (T) -> Unit) = collectLatest(action)
