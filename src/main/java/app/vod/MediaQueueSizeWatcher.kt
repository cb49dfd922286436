package app.vod

import androidx.paging.LoadState
import androidx.paging.CombinedLoadStates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

class MediaQueueSizeWatcher(
    private val fragment: PlaybackFragment
) {

    suspend fun subscribe() {
        MappedFlow(fragment.adapter.loadStateFlow)
            .distinctUntilChanged()
            .collectLatest {
                // Acts only when the state check is true and itemCount exceeds one; a count of zero
                // or one does nothing.
                if (it && fragment.adapter.itemCount > 1) {
                    fragment.onQueueLoaded(fragment.adapter)
                }
            }
    }

    // Emits whether each load state's refresh is a LoadState.NotLoading
    private class MappedFlow(
        private val flow: Flow<CombinedLoadStates>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(StateFlowMapper(collector))
        }

        class StateFlowMapper(
            private val collector: FlowCollector<Boolean>
        ) : FlowCollector<CombinedLoadStates> {
            override suspend fun emit(value: CombinedLoadStates) {
                // True only when refresh is a LoadState.NotLoading; any other value gives false.
                collector.emit(value.refresh is LoadState.NotLoading)
            }
        }
    }
}
