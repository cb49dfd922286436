/*
 * Cross-fades a row's title area between its payload frame and its shimmer placeholder each time
 * the Boolean flow emits.
 */
package app.search.detail

import android.widget.FrameLayout
import app.databinding.ShimmerRowBinding
import app.util4.AppUtils
import com.facebook.shimmer.ShimmerFrameLayout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun bindTitleShimmer(loadTitle: Flow<Boolean>, binding: ShimmerRowBinding) {
    loadTitle.collectLatest { showPayload ->
        val toView = if (showPayload) binding.payloadTitleFrame as FrameLayout else binding.shimmerTitleFrame as ShimmerFrameLayout
        val fromView = if (showPayload) binding.shimmerTitleFrame as ShimmerFrameLayout else binding.payloadTitleFrame as FrameLayout
        AppUtils.crossFade(toView, fromView)
    }
}
