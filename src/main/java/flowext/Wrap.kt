package flowext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/** This flow without consecutive repeats. */
fun <T> Flow<T>.wrap(): Flow<T> = distinctUntilChanged()
