/*
 * Emits one Boolean for each UI state, telling whether the selected stream matches the loaded
 * detail. It is true only when neither the stream nor the detail is empty and their identifiers
 * are equal. A state that is not loaded counts as Detail.EMPTY, so it always gives false.
 */
package app.search.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

class MappedExpandedFlow(
    private val upstream: Flow<StreamSearchHostViewModel.UiState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect {
            val loadState = it.loadedStream as? StreamSearchHostViewModel.LoadState.LoadedState
            val detail = loadState?.loadedDetail ?: Detail.EMPTY
            val stream = it.selectedStream
            collector.emit(stream != Stream.EMPTY && detail != Detail.EMPTY && stream.identifier == detail.identifier)
        }
    }
}
