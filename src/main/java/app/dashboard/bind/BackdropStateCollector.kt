/*
 * Loads the backdrop image of each dashboard UI state into the binding's backdrop frame.
 * collectBackdropImage wraps the UI-state flow in BackdropImageFlow. On collection, that flow
 * attaches a BackdropImageMapCollector, which forwards only the backdrop of each state. The result
 * passes through transformFlow and collectFlow before each image reaches loadImage.
 */
package app.dashboard.bind

import binding.MoreNotificationBinding
import flows.collectFlow
import flows.transformFlow
import app.util4.AppUtils
import app.util4.IconInfo
import app.util4.loadImage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.stream.model.Image

class BackdropStateCollector(
    private val imageFlow: Flow<DashboardContentHostViewModel.UiState>,
    private val fragment: DashboardContentHostFragment,
    private val binding: MoreNotificationBinding,
) {
    suspend fun collectBackdropImage() {
        val flow = transformFlow(BackdropImageFlow(imageFlow))
        collectFlow(flow) { it ->
            val ctx = fragment.requireContext()
            // The same icon is passed as both placeholder and error image, and it is rebuilt for
            // every emitted image. requireContext runs on each emission, so the fragment must be
            // attached while collecting.
            val iconInfo = IconInfo.IconFactory.buildIcon(ctx, AppUtils.adornmentLazy.value)
            val backdropFrame = binding.dashboardBackdropFrame
            backdropFrame.loadImage(it.uri, roundCorner = false, placeHolderPocket = iconInfo, errorPocket = iconInfo)
        }
    }

    // Emits the backdrop image of each UI state.
    private class BackdropImageFlow(private val upstream: Flow<DashboardContentHostViewModel.UiState>) : Flow<Image> {
        override suspend fun collect(collector: FlowCollector<Image>) {
            upstream.collect(BackdropImageMapCollector(collector))
        }
    }

    private class BackdropImageMapCollector<T>(private val collector: FlowCollector<Image>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // T is never checked, so this cast relies on the upstream emitting only UiState
            // values.
            val mapped = (value as DashboardContentHostViewModel.UiState).backdrop
            collector.emit(mapped)
        }
    }
}
