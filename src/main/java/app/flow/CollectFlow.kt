package app.flow

import kotlinx.coroutines.flow.Flow

/** Collects [flow], running [action] on each value in turn. */
suspend fun <T> collectFlow(flow: Flow<T>, action: suspend (T) -> Unit) = flow.collect { action(it) }
