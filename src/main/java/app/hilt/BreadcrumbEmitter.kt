package app.hilt

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dravabex.DravaBexHostViewModel

/** Emits a one-time [DravaBexHostViewModel.Status.Breadcrumb] action with an empty title. */
class BreadcrumbEmitter {
    /**
     * Emits a single item and then returns. Suspends until the collector has taken it.
     */
    suspend operator fun invoke(collector: FlowCollector<DravaBexHostViewModel.Status.Breadcrumb>) {
        collector.emit(DravaBexHostViewModel.Status.Breadcrumb(""))
    }
}
