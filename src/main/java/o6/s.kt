package o6

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/** This flow without consecutive repeats. */
fun <T> Flow<T>.s(): Flow<T> = distinctUntilChanged()
