package callback

import androidx.lifecycle.lifecycleScope
import app.dialog3.PinEntryDialogFragment
import app.live2.ChannelMark
import dashboard.content.submitPinCoroutine
import androidx.leanback.paging.PagingDataAdapter as PagingObjectAdapter
import kotlinx.coroutines.launch
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.view.BaseLiveFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.LoadedCategory
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.stream.model.Stream

/**
 * What to do once the PIN asked for a locked item has been checked; [kind] picks the case and
 * the four values are cast to what that case needs. A PIN that does not match does nothing.
 * - 5: unlock a channel: (BaseLiveFragment, Channel, ChannelOptionListener, LiveActivity)
 * - 8: show a locked category: (BaseActivity, DashboardContentFragment, PayloadLoadedCategory,
 *   PagingObjectAdapter of its streams)
 */
class ItemClickListener(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int,
) : PinEntryDialogFragment.PinResultListener {

    @Suppress("UNCHECKED_CAST")
    override fun onPinChecked(isMatched: Boolean) {
        if (!isMatched) {
            return
        }
        when (kind) {
            5 -> {
                val fragment = first as BaseLiveFragment
                val channel = second as Channel
                val listener = third as BaseLiveFragment.ChannelOptionListener
                fragment.changeChannelOption(channel, ChannelMark.LOCK, listener)
            }

            8 -> {
                val fragment = second as DashboardContentFragment
                val loadedCategory = third as LoadedCategory.PayloadLoadedCategory
                val streams = fourth as PagingObjectAdapter<Stream>
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.submitPinCoroutine(true, streams, loadedCategory)
                }
            }

            else -> throw IllegalArgumentException("unknown kind: $kind")
        }
    }
}
