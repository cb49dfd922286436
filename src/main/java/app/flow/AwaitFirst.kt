package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** The first value of [flow]. */
suspend fun <T> awaitFirst(flow: Flow<T>): T = flow.first()
