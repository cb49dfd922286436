/*
 * Turns a playback into the uri flow of its action, either by emitting that flow into a collector
 * or by returning it to the caller.
 */
package app.filter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun flatMapLatestContinuation(collector: FlowCollector<String>, it: Playback) {
    // As an expression this when must be exhaustive, so a new action subtype needs a branch here
    // and in invoke.
    val uriFlow = when (val action = it.action) {
        is Playback.PlaybackAction.ActionPlaybackToUri -> action.work()
    }
    // Suspends until the uri flow completes, forwarding each uri to the collector.
    collector.emitAll(uriFlow)
}

/**
 * Maps a playback to the uri flow of its action, for flatMapLatest.
 */
class FlatMapLatestContinuation : suspend (Playback) -> Flow<String> {
    override suspend fun invoke(playback: Playback): Flow<String> {
        return when (val action = playback.action) {
            is Playback.PlaybackAction.ActionPlaybackToUri -> action.work()
        }
    }
}
