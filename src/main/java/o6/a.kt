package o6

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** Suspends until this producer's channel is closed or cancelled, then runs [block]. */
suspend fun ProducerScope<*>.a(block: () -> Unit) = awaitClose(block)
