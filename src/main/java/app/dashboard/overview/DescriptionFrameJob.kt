/*
 * Switches the detail text frame between its content container and its shimmer placeholder,
 * cross-fading to the container while the flag is true and to the shimmer otherwise.
 */
package app.dashboard.overview

import app.util4.AppUtils
import binding.DetailTextBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class DescriptionFrameJob(
    private val visibilityFlow: Flow<Boolean>,
    private val frame: DetailTextBinding
) {
    suspend fun bind() {
        visibilityFlow.collectLatest { visibility ->
            val visibleView = if (visibility) frame.container else frame.shimmerView
            val hiddenView = if (visibility) frame.shimmerView else frame.container
            AppUtils.crossFade(visibleView, hiddenView)
        }
    }
}
