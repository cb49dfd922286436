/*
 * Forwards the fragment's view-model content state to the episode adapter. Loaded states submit
 * their paging data, Refreshing states call the fragment's handleLoadFailure, and every other
 * state is ignored. subscribe suspends for as long as the state flow is collected.
 */
package series.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.vod.ui.series.SeriesViewModel
import tv.solvinia.stream.model.Episode
import androidx.leanback.paging.PagingDataAdapter

class SubscribeContentsCoroutine(
    private val fragment: SeriesContentFragment,
    private val episodeFlow: PagingDataAdapter<Episode>
) {
    internal class StateCollector(
        private val episodeFlow: PagingDataAdapter<Episode>,
        private val fragment: SeriesContentFragment,
    ) : FlowCollector<SeriesViewModel.SeriesViewModelState> {
        override suspend fun emit(state: SeriesViewModel.SeriesViewModelState) {
            if (state is SeriesViewModel.SeriesViewModelState.Loaded) {
                episodeFlow.submitData(state.pagingData)
            } else if (state is SeriesViewModel.SeriesViewModelState.Refreshing) {
                fragment.handleLoadFailure()
            }
        }
    }

    suspend fun subscribe() {
        // submitData suspends while its data is in use, so collectLatest cancels that submission
        // when a newer state arrives.
        fragment.viewModel.contentState.collectLatest {
            StateCollector(episodeFlow, fragment).emit(it)
        }
    }
}
