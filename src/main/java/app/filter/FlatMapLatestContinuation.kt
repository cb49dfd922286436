package app.filter

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun flatMapLatestContinuation(collector: FlowCollector<String>, it: Playback) {
    val uriFlow = when (val action = it.getAction()) {
        is Playback.PlaybackAction.ActionPlaybackToUri -> action.work()
    }
    // Suspends until the action's uri flow completes, re-emitting each string in order.
    collector.emitAll(uriFlow)
}
