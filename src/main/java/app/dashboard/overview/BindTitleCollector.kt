/*
 * Shows the selected stream's name in the text title on every selection emission, using
 * Stream.EMPTY's name for non-payload selections, and then cross-fades between the text title and
 * the logo.
 */
package app.dashboard.overview

import app.binding.ShimmerRowBinding
import app.util4.AppUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection.StreamSelection
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Selection.StreamSelection.PayloadStreamSelection
import tv.solvinia.stream.model.Stream

class BindTitleCollector(
    private val titleFlow: Flow<StreamSelection>,
    private val binding: ShimmerRowBinding
) {
    suspend fun collectTitle() {
        titleFlow.collect { breadcrumb ->
            val stream = when (breadcrumb) {
                is PayloadStreamSelection -> breadcrumb.selection
                else -> Stream.EMPTY
            }

            with(binding) {
                textTitle.text = stream.streamName
                textTitle.isSelected = true
                // This runs on every emission, including empty ones, with the arguments in the
                // opposite order to the logo collector's ready callback.
                AppUtils.crossFade(textTitle, logoTitle)
            }
        }
    }
}
