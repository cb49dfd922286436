/*
 * Turns the loaded content and the visibility flag into one backdrop image and sends each result
 * to the content host view model as a backdrop action; bind suspends until its coroutine is
 * cancelled.
 */
package app.dashboard.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.overview.DashboardOverviewFragment
import tv.solvinia.stream.model.Image

/**
 * Forwards the first backdrop image of the loaded detail to the content host view model
 * while the flag flow is true; otherwise forwards an empty image.
 */
class DescriptionBindJob(
    private val contentFlow: Flow<DashboardHostViewModel.LoadedStream>,
    private val visibilityFlow: Flow<Boolean>,
    private val fragment: DashboardOverviewFragment
) {

    suspend fun bind() {
        // combine waits until both flows have produced a value, then emits again whenever either
        // one changes.
        val imageFlow = combine(contentFlow, visibilityFlow) { loadedStream, descriptionVisible ->
            if (descriptionVisible && loadedStream is DashboardHostViewModel.LoadedStream.PayloadLoadedStream) {
                // A payload whose backdrop list is null or empty also falls back to the empty
                // image.
                loadedStream.detail.backdrops?.firstOrNull() ?: Image.EMPTY
            } else {
                Image.EMPTY
            }
        }

        imageFlow.collectLatest { backdropImage ->
            val contentViewModel = fragment.contentViewModel
            contentViewModel.onAction.invoke(
                DashboardContentHostViewModel.UiAction.BackdropAction(backdropImage)
            )
        }
    }
}
