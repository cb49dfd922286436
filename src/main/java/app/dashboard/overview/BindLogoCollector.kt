/*
 * Pairs the current stream selection with the loaded stream data and, when both refer to the same
 * selection, shows that stream's largest still image as the logo. The flows are combined, filtered
 * on whether the loaded data's breadcrumb equals the selection, and each match that has an image
 * starts an image load into the logo view. Once the image is ready, the logo and text title views
 * are cross-faded.
 */
package app.dashboard.overview

import android.widget.ImageView
import androidx.core.view.isVisible
import app.binding.ShimmerRowBinding
import app.util4.AppUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedStream
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection.StreamSelection
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection.StreamSelection.EmptyStreamSelection
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection.StreamSelection.PayloadStreamSelection
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedStream.PayloadLoadedStream
import tv.solvinia.stream.model.Detail

class BindLogoCollector(
    private val streamFlow: Flow<StreamSelection>,
    private val uiStateFlow: Flow<LoadedStream?>,
    private val binding: ShimmerRowBinding
) {
    suspend fun collectLogo() {
        // combine emits only after both flows have produced a value, and then again whenever
        // either one emits, so each new selection or new loaded state triggers a fresh comparison.
        streamFlow
            .combine(uiStateFlow) { stream, loadedStream -> Pair(stream, loadedStream) }
            .filter { (stream, loadedStream) ->
                val streamToCompare = if (stream is PayloadStreamSelection) {
                    stream
                } else {
                    EmptyStreamSelection.DEFAULT
                }

                val breadcrumbToCompare = if (loadedStream is PayloadLoadedStream) {
                    loadedStream.breadcrumb
                } else {
                    EmptyStreamSelection.DEFAULT
                }

                // Pairs whose loaded breadcrumb differs from the current selection are dropped, so
                // details loaded for another selection never reach the logo view.
                streamToCompare == breadcrumbToCompare
            }
            .collect { (_, loadedStream) ->
                val detail = if (loadedStream is PayloadLoadedStream) {
                    loadedStream.detail
                } else {
                    Detail.EMPTY
                }

                // When no image is selected nothing is loaded, and both views are left as they
                // are.
                val image = AppUtils.selectLargestImage(detail.resolvedStills)

                if (image != null) {
                    with(binding) {
                        // The logo is shown when loading starts and hidden if loading fails. On
                        // success it is cross-faded with the title text, with the arguments in the
                        // opposite order to BindTitleCollector.
                        AppUtils.loadImage(
                            imageView = logoTitle,
                            url = image.uri,
                            scaleType = ImageView.ScaleType.FIT_START,
                            onLoadStart = { it.isVisible = true },
                            onLoadFailed = { it.isVisible = false },
                            onResourceReady = { view -> AppUtils.crossFade(view, textTitle) }
                        )
                    }
                }
            }
    }
}
