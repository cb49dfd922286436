package o6

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** The first value of this flow. */
suspend fun <T> Flow<T>.awaitFirst(): T = first()
