package flows

import kotlinx.coroutines.flow.Flow

/** Collects this flow, running [action] on each value in turn. */
suspend fun <T> Flow<T>.collectEach(action: suspend (T) -> Unit) = collect { action(it) }
