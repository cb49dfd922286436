/*
 * Sends exactly one Running status with Phase.Idle to the given collector, suspending until that
 * collector accepts it.
 */
package app.hilt

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dravabex.DravaBexHostViewModel

/** Emits a one-time [DravaBexHostViewModel.Status.Running] action with Phase.Idle. */
class RunningEmitter {
    suspend operator fun invoke(collector: FlowCollector<DravaBexHostViewModel.Status.Running>) {
        collector.emit(DravaBexHostViewModel.Status.Running(DravaBexHostViewModel.Phase.Idle))
    }
}
