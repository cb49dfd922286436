/*
 * Converts a StreamException into an ErrorLoadedStream that pairs the failed selection with the
 * exception, emitted on the caller's collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedStream
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection
import tv.solvinia.stream.exception.StreamException

object StreamErrorHandler {
    // Emits the failure for a stream error and reports whether it was handled
    suspend operator fun invoke(
        collector: FlowCollector<LoadedStream>,
        selection: Selection.StreamSelection,
        error: Throwable?
    ): Boolean {
        // Null or any other throwable skips emission and returns false, leaving the collector
        // untouched.
        if (error is StreamException) {
            collector.emit(LoadedStream.ErrorLoadedStream(selection, error))
            return true
        }
        return false
    }
}
