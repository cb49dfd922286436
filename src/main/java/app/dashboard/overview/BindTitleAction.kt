/*
 * Cross-fades between the payload title frame and the shimmer placeholder frame on each value:
 * true passes the payload frame first and the shimmer frame second, and false swaps them. A newer
 * value cancels an unfinished handler.
 */
package app.dashboard.overview

import databinding.ShimmerRowBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import app.util4.AppUtils

class BindTitleAction(
    private val titleFlow: Flow<Boolean>,
    private val titleBinding: ShimmerRowBinding
) {

    suspend operator fun invoke() {
        titleFlow.collectLatest { isPayloadTitle ->
            val (
                target,
                source
            ) = if (isPayloadTitle) {
                titleBinding.payloadTitleFrame to titleBinding.shimmerTitleFrame
            } else {
                titleBinding.shimmerTitleFrame to titleBinding.payloadTitleFrame
            }

            AppUtils.crossFade(
                target,
                source
            )
        }
    }
}
