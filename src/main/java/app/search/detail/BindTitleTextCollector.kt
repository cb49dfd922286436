/*
 * Writes each emitted Stream's name into the row's marquee title, then calls AppUtils.crossFade
 * with the text view first and the logo view second.
 */
package app.search.detail

import androidx.appcompat.widget.AppCompatImageView
import app.databinding.ShimmerRowBinding
import app.util4.AppUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.live.DelayedMarqueeTextView
import tv.solvinia.stream.model.Stream

suspend fun bindTitleText(title: Flow<Stream>, binding: ShimmerRowBinding) {
    // collectLatest cancels a handler still running when a newer Stream arrives.
    title.collectLatest {
        (binding.textTitle as DelayedMarqueeTextView).text = it.streamName
        AppUtils.crossFade(binding.textTitle as DelayedMarqueeTextView, binding.logoTitle as AppCompatImageView)
    }
}
