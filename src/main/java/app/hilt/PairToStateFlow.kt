package app.hilt

import kotlin.Pair

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dravabex.DravaBexHostViewModel

/**
 * Maps each pair of (Running, Breadcrumb) emissions to a new [DravaBexHostViewModel.UiState].
 *
 * - `isBusy` is `true` when the Running phase is
 *   [DravaBexHostViewModel.Phase.Idle], otherwise `false`.
 * - `breadcrumb` is the title from the matching Breadcrumb emission.
 */
class PairToStateFlow(
    private val upstream: Flow<Pair<DravaBexHostViewModel.Status.Running, DravaBexHostViewModel.Status.Breadcrumb>>
) : Flow<DravaBexHostViewModel.UiState> {

    /**
     * The upstream waits while the collector suspends on each emit.
     */
    override suspend fun collect(collector: FlowCollector<DravaBexHostViewModel.UiState>) {
        upstream.collect(StateMapCollector(collector))
    }

    private class StateMapCollector(
        private val collector: FlowCollector<DravaBexHostViewModel.UiState>
    ) : FlowCollector<Pair<DravaBexHostViewModel.Status.Running, DravaBexHostViewModel.Status.Breadcrumb>> {

        /**
         * Each pair yields exactly one UiState, in upstream order, and equal pairs are not merged.
         * For example, Running(Idle) with Breadcrumb("") gives UiState(true, ""): the
         * first field takes isBusy and the second the breadcrumb title.
         */
        override suspend fun emit(value: Pair<DravaBexHostViewModel.Status.Running, DravaBexHostViewModel.Status.Breadcrumb>) {
            val (runningAction, breadcrumbAction) = value
            // This checks only the phase type, so every other phase gives false.
            val isBusy = runningAction.runningState is DravaBexHostViewModel.Phase.Idle
            collector.emit(
                DravaBexHostViewModel.UiState(
                    isBusy,
                    breadcrumbAction.title
                )
            )
        }
    }
}
