/*
 * Handles each playback request from the filtered state flow: it stops the current controller,
 * keeps starts at least stage milliseconds apart using the shared start time, then passes on the
 * action's URI flow paired with the request. Loading is shown when that flow starts, and its
 * errors go to the view model. Under transformLatest, a newer request cancels this one, even
 * during the delay.
 */
package app.vod

import android.util.Pair
import app.filter.Playback
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onStart
import kotlin.jvm.internal.Ref
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class FlatMapLatestTransform(
    val stage: Int,
    val pendingState: Ref.LongRef,
    val viewModel: PlaybackViewModel,
) {

    suspend fun transform(
        collector: FlowCollector<Pair<PlaybackViewModel.PlaybackWrapper, String>>,
        state: PlaybackViewModel.PlaybackWrapper
    ) {
        // EMPTY emits nothing and leaves the current controller running.
        if (state.playback === Playback.EMPTY) {
            return
        }

        // Stopping before the delay halts the old media at once, even while this request waits.
        viewModel.getController().value.stop()

        // Waits out the rest of the interval since the previous start, if one was recorded
        if (pendingState.element != -9223372036854775807L) {
            val elapsed = System.currentTimeMillis() - pendingState.element
            // Example: with stage 500 and the last start 200 ms ago, it waits 300 ms; at 500 ms or
            // more it does not wait.
            if (elapsed < stage) {
                delay(stage - elapsed)
            }
        }

        pendingState.element = System.currentTimeMillis()

        val uriFlow = when (val action = state.playback.action) {
            is Playback.PlaybackAction.ActionPlaybackToUri -> action.work.invoke()
        }

        collector.emitAll(
            UriPairFlow(
                uriFlow
                    .onStart { ShowLoadingContinuation(viewModel)(this) }
                    .catch { UriPairErrorHandler(viewModel)(null, it) },
                state
            )
        )
    }
}
