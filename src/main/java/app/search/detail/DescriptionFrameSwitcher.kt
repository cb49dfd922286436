/*
 * Cross-fades between the detail container and the shimmer view whenever the expanded flag flow
 * emits, passing the container first when the flag is true and the shimmer view first when it is
 * false.
 */
package app.search.detail

import app.util4.AppUtils
import binding.DetailTextBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

class DescriptionFrameSwitcher(
    private val expandedFlow: Flow<Boolean>,
    private val binding: DetailTextBinding
) {
    /**
     * Suspends for as long as the flow keeps emitting.
     */
    suspend fun switchFrames() {
        expandedFlow.collect {
            AppUtils.crossFade(
                if (it) binding.container else binding.shimmerView,
                if (it) binding.shimmerView else binding.container
            )
        }
    }
}
