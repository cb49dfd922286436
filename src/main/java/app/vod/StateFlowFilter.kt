/*
 * Flow view of a StateFlow that passes on only wrapper values whose needToAsk is false, by
 * wrapping the downstream collector in a filtering one.
 */
package app.vod

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class StateFlowFilter(private val upstream: StateFlow<PlaybackViewModel.PlaybackWrapper>) : Flow<PlaybackViewModel.PlaybackWrapper> {

    override suspend fun collect(collector: FlowCollector<PlaybackViewModel.PlaybackWrapper>) {
        upstream.collect(FilteringCollector(collector))
    }

    private class FilteringCollector(private val downstream: FlowCollector<PlaybackViewModel.PlaybackWrapper>) : FlowCollector<PlaybackViewModel.PlaybackWrapper> {
        override suspend fun emit(value: PlaybackViewModel.PlaybackWrapper) {
            // A skipped value never reaches transformLatest, so it does not cancel work already
            // running for an earlier value.
            if (!value.needToAsk) {
                downstream.emit(value)
            }
        }
    }
}
