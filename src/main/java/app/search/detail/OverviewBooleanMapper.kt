package app.search.detail

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.LoadState
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.UiState
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

// Derives isDetail Boolean via selected Stream + loaded Detail + identifier
// equality, forwarding Boolean downstream.
class OverviewBooleanMapper(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<UiState> {

    // Compute Boolean combination criteria (non-EMPTY Stream identifier ==
    // non-EMPTY Detail identifier, the Detail coming from a LoadedState)
    // emitting Boolean.
    override suspend fun emit(state: UiState) {
        // Any state other than LoadedState counts as no detail, so loading and error states always
        // give false.
        val detail = if (state.loadedStream is LoadState.LoadedState) {
            state.loadedStream.loadedDetail // (1) Extract loaded Detail from LoadedState loadedDetail
                                            //     field.
        } else {
            Detail.EMPTY
        }

        val selected = state.selectedStream // (2) Extract selected Stream metadata from UiState
                                            //     selectedStream field.
        val isSelectedLoaded = selected != Stream.EMPTY && detail != Detail.EMPTY

        // True only when both values are non-EMPTY and their identifiers match. After a new
        // selection, the old detail no longer matches and gives false until a matching detail
        // loads.
        val isDetail = isSelectedLoaded && selected.identifier == detail.identifier // (3) Compute
                                                                                    //     overview presence Boolean.
        downstream.emit(isDetail)
    }
}
