package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/** [flow] without consecutive repeats. */
fun <T> transformFlow(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()
