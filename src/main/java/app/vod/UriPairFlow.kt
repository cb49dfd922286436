/*
 * Adapts an untyped upstream flow so that each value it emits reaches the collector paired with
 * one fixed PlaybackWrapper, as an android.util.Pair. Each call to collect starts its own
 * collection of the upstream flow.
 */
package app.vod

import android.util.Pair
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class UriPairFlow(
        private val upstream: Flow<*>,
        private val playback: PlaybackViewModel.PlaybackWrapper,
) : Flow<Pair<PlaybackViewModel.PlaybackWrapper, String>> {
    override suspend fun collect(collector: FlowCollector<Pair<PlaybackViewModel.PlaybackWrapper, String>>) {
        upstream.collect(UriPairCollector(collector, playback))
    }

    private class UriPairCollector(
            private val downstream: FlowCollector<Pair<PlaybackViewModel.PlaybackWrapper, String>>,
            private val playback: PlaybackViewModel.PlaybackWrapper,
    ) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            // Any value that is not a String, null included, makes this cast throw, and the
            // exception ends the collection.
            downstream.emit(Pair(playback, value as String))
        }
    }
}
