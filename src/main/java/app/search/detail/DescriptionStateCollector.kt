/*
 * Turns the load state together with the expanded flag into one backdrop image, then forwards it
 * to the fragment's view model as a Backdrop action. Because of combine, nothing is sent until
 * both flows have emitted once. After that, a new image is sent whenever either flow emits.
 */
package app.search.detail

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel
import tv.solvinia.mol3.vod.ui.search.StreamSearchOverviewFragment
import tv.solvinia.stream.model.Image

class DescriptionStateCollector(
    private val stateFlow: Flow<StreamSearchHostViewModel.LoadState>,
    private val expandedFlow: Flow<Boolean>,
    private val fragment: StreamSearchOverviewFragment
) {
    suspend fun collectDescriptionImage() {
        stateFlow
            .combine(expandedFlow, ::toBackdrop)
            .collect {
                fragment.viewModel.uiActionCollector.invoke(
                    StreamSearchHostViewModel.UiAction.Backdrop(it)
                )
            }
    }

    private fun toBackdrop(
        state: StreamSearchHostViewModel.LoadState,
        isExpanded: Boolean
    ): Image {
        // For example, an expanded flag with a LoadedState whose backdrop list is null or empty
        // gives Image.EMPTY, and so does a collapsed flag or a state that is not loaded.
        return if (isExpanded && state is StreamSearchHostViewModel.LoadState.LoadedState) {
            state.loadedDetail.resolvedBackdrops?.firstOrNull() ?: Image.EMPTY
        } else {
            Image.EMPTY
        }
    }
}
