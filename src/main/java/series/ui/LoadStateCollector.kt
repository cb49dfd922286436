/*
 * Switches between the episode grid and the loading view as the adapter's paging state changes.
 * subscribe reduces each CombinedLoadStates to its refresh state and drops repeats. For each new
 * state, a LoadStateRenderer cross-fades the two views and binds the state together with a retry
 * action. Because of collectLatest, a newer state cancels a render that is still waiting in its
 * delay.
 */
package series.ui

import app.util4.AppUtils
import androidx.paging.LoadState
import androidx.paging.CombinedLoadStates
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import pool.CaptionSettingRadioButtonBinding
import tv.solvinia.stream.model.Episode
import androidx.leanback.paging.PagingDataAdapter

class LoadStateCollector(
    private val episodeFlow: PagingDataAdapter<Episode>,
    private val views: CaptionSettingRadioButtonBinding,
) {
    /**
     * Maps each CombinedLoadStates to its a field.
     */
    internal class MappedFlow(
        private val upstream: Flow<CombinedLoadStates>,
    ) : Flow<LoadState> {
        /**
         * Each upstream emission passes through MappingCollector, so only the refresh part reaches
         * the downstream collector.
         */
        override suspend fun collect(collector: FlowCollector<LoadState>) {
            upstream.collect(MappingCollector(collector))
        }

        internal class MappingCollector(
            private val collector: FlowCollector<LoadState>,
        ) : FlowCollector<CombinedLoadStates> {
            override suspend fun emit(value: CombinedLoadStates) {
                collector.emit(value.refresh)
            }
        }
    }

    internal class LoadStateRenderer(
        private val views: CaptionSettingRadioButtonBinding,
        private val episodeFlow: PagingDataAdapter<Episode>,
    ) : FlowCollector<LoadState> {
        internal class RetryAction(
            private val episodeFlow: PagingDataAdapter<Episode>,
        ) : Function0<Unit> {
            override fun invoke() {
                // Retries through the differ's receiver, if one is attached
                episodeFlow.retry()
            }
        }

        override suspend fun emit(state: LoadState) {
            val grid = views.seriesEpisodeGridView
            val loading = views.seriesEpisodeLoading
            // NotLoading fades the loading view out and the grid in; Loading and Error do the
            // reverse.
            val (fadeOut, fadeIn) = when (state) {
                is LoadState.NotLoading -> grid to loading
                else -> loading to grid
            }
            // If either view is partially transparent, waits 700 ms before starting the new
            // cross-fade.
            if (AppUtils.isPartiallyTransparent(fadeOut) || AppUtils.isPartiallyTransparent(fadeIn)) {
                delay(700L)
            }
            AppUtils.crossFade(fadeOut, fadeIn)
            // The loading view gets the state and a RetryAction that calls the adapter's retry.
            views.seriesEpisodeLoading.bindLoadState(state, RetryAction(episodeFlow))
        }
    }

    suspend fun subscribe() {
        // Only the refresh state is compared, so append or prepend changes alone never trigger a
        // re-render.
        episodeFlow.loadStateFlow.let(::MappedFlow).distinctUntilChanged().collectLatest {
            LoadStateRenderer(views, episodeFlow).emit(it)
        }
    }
}
