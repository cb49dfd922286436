/*
 * Combines a stream flow with a detail load-state flow and, for each pair whose stream matches the
 * loaded detail, loads that detail's largest still image into the row's logo view. run builds the
 * pipeline: combine pairs the latest value of each source, FilteredStreamFlow wraps the collector
 * in a FilteringCollector, and LogoImageLoader receives only the pairs that pass. run suspends
 * until the combined flow completes or the caller's coroutine is cancelled.
 */
package app.search.detail

import android.view.View
import android.widget.ImageView
import app.util4.AppUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

class BindTitleContinuation(
    private val streamFlow: Flow<Stream>,
    private val stateFlow: Flow<StreamSearchHostViewModel.LoadState>,
    private val binding: ShimmerRowBinding,
) {
    companion object {
        /**
         * Cold flow: each collect call subscribes to source anew and places the filter between
         * source and the given collector.
         */
        class FilteredStreamFlow(
            private val source: Flow<Pair<Stream, StreamSearchHostViewModel.LoadState>>,
        ) : Flow<Pair<Stream, StreamSearchHostViewModel.LoadState>> {
            override suspend fun collect(collector: FlowCollector<Pair<Stream, StreamSearchHostViewModel.LoadState>>) {
                source.collect(FilteringCollector(collector))
            }
        }

        // Passes on only pairs whose stream belongs to the loaded detail.
        class FilteringCollector(
            private val downstream: FlowCollector<Pair<Stream, StreamSearchHostViewModel.LoadState>>,
        ) : FlowCollector<Pair<Stream, StreamSearchHostViewModel.LoadState>> {
            override suspend fun emit(value: Pair<Stream, StreamSearchHostViewModel.LoadState>) {
                val (stream, loadState) = value
                // Any state other than LoadedState maps to Detail.EMPTY, so the check below drops
                // the pair.
                val detail = (loadState as? StreamSearchHostViewModel.LoadState.LoadedState)
                    ?.loadedDetail ?: Detail.EMPTY
                // For example, a stream for one title that arrives while the state still holds
                // another title's detail has a different identifier and is dropped.
                if (stream != Stream.EMPTY && detail != Detail.EMPTY && stream.identifier == detail.identifier) {
                    downstream.emit(value)
                }
            }
        }

        /**
         * Ignores the stream half of each pair and uses only the loaded detail's stills.
         */
        class LogoImageLoader(
            private val binding: ShimmerRowBinding,
        ) : FlowCollector<Pair<Stream, StreamSearchHostViewModel.LoadState>> {
            override suspend fun emit(value: Pair<Stream, StreamSearchHostViewModel.LoadState>) {
                val (_, state) = value
                val detail = (state as? StreamSearchHostViewModel.LoadState.LoadedState)
                    ?.loadedDetail ?: Detail.EMPTY
                // With no stills, or no image that selectLargestImage picks, it returns without
                // touching either view.
                val images = detail.resolvedStills ?: return
                val selected = AppUtils.selectLargestImage(images) ?: return
                // The logo is shown when loading starts and hidden if loading fails; on success,
                // crossFade runs between the loaded image and textTitle.
                AppUtils.loadImage(
                    binding.logoTitle,
                    selected.uri,
                    ImageView.ScaleType.FIT_START,
                    onLoadStart = { it.visibility = View.VISIBLE },
                    onLoadFailed = { it.visibility = View.GONE },
                    onResourceReady = { image ->
                        AppUtils.crossFade(image, binding.textTitle)
                    },
                )
            }
        }
    }

    suspend fun run() {
        // combine emits only after both flows have emitted at least once, then emits again
        // whenever either one changes.
        val combined = combine(streamFlow, stateFlow) { stream, loadState -> stream to loadState }
        val filtered = FilteredStreamFlow(combined)
        filtered.collect(LogoImageLoader(binding))
    }
}
