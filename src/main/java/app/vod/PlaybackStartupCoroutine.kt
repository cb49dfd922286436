/*
 * Wires the startup pipeline: wrapper states whose needToAsk is false go through
 * FlatMapLatestTransform and then to PlaybackSourceLoader. Each stage keeps only the latest value,
 * so a new state cancels work still running for an older one.
 */
package app.vod

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.transformLatest
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class PlaybackStartupCoroutine(val debounceMillis: Int, val startTime: Ref.LongRef, val viewModel: PlaybackViewModel) {

    suspend fun run() {
        val playbackWrapperStateFlow = viewModel.playbackWrapperState

        val mappedFlow = StateFlowFilter(playbackWrapperStateFlow)

        mappedFlow
            .transformLatest(FlatMapLatestTransform(debounceMillis, startTime, viewModel)::transform)
            .collectLatest(PlaybackSourceLoader(viewModel)::load)
    }
}
