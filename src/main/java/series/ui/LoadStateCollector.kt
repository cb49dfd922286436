package series.ui

import app.util4.AppUtils
import h1.m0
import h1.q_2
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import pool.CaptionSettingRadioButtonBinding
import tv.solvinia.stream.model.Episode
import app.paging.b_2

class LoadStateCollector(
    private val episodeFlow: b_2<Episode>,
    private val views: CaptionSettingRadioButtonBinding,
) {
    /**
     * Maps each q_2 to its a field.
     */
    internal class MappedFlow(
        private val upstream: Flow<q_2>,
    ) : Flow<m0> {
        override suspend fun collect(collector: FlowCollector<m0>) {
            upstream.collect(MappingCollector(collector))
        }

        internal class MappingCollector(
            private val collector: FlowCollector<m0>,
        ) : FlowCollector<q_2> {
            override suspend fun emit(value: q_2) {
                collector.emit(value.a)
            }
        }
    }

    internal class LoadStateRenderer(
        private val views: CaptionSettingRadioButtonBinding,
        private val episodeFlow: b_2<Episode>,
    ) : FlowCollector<m0> {
        internal class RetryAction(
            private val episodeFlow: b_2<Episode>,
        ) : Function0<Unit> {
            override fun invoke() {
                // Retries through the differ's receiver, if one is attached
                episodeFlow.c.f.d?.retry()
            }
        }

        override suspend fun emit(state: m0) {
            val grid = views.seriesEpisodeGridView
            val loading = views.seriesEpisodeLoading
            // For c_2 the grid fades out and the loading view fades in; every other state does the
            // reverse.
            val (fadeOut, fadeIn) = when (state) {
                is m0.c_2 -> grid to loading
                else -> loading to grid
            }
            // If either view is still mid-fade, wait 700 ms before starting the next cross-fade.
            if (AppUtils.isPartiallyTransparent(fadeOut) || AppUtils.isPartiallyTransparent(fadeIn)) {
                delay(700L)
            }
            AppUtils.crossFade(fadeOut, fadeIn)
            views.seriesEpisodeLoading.bindLoadState(state, RetryAction(episodeFlow))
        }
    }

    suspend fun subscribe() {
        // Equal consecutive states are dropped, so no cross-fade repeats. A newer state cancels a
        // pending delay.
        episodeFlow.c.h.let(::MappedFlow).distinctUntilChanged().collectLatest {
            LoadStateRenderer(views, episodeFlow).emit(it)
        }
    }
}
