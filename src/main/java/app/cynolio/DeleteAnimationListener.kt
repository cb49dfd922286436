/*
 * Completes a delete started by D-pad right in ChannelListFragment once the fade-out ends: the
 * moving row's item leaves the helper's cache and the adapter, and if the list is then empty, move
 * mode ends and help is shown. Only the end callback does work.
 */
package app.cynolio

import android.animation.Animator
import android.text.TextUtils
import app.cynolio.channels.ChannelItem

class DeleteAnimationListener(private val fragment: ChannelListFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) {
        // If move mode ended meanwhile, nothing is removed.
        val fromView = fragment.movingItemView ?: return
        val channelItem = fromView.item as ChannelItem
        fragment.helper.removeChannelItem(channelItem)

        with(fragment.getListLayout()) {
            val deleteRequest = fromView.item
            val fromIndex = channelGridView.getChildAdapterPosition(fromView)
            adapter.notifyItemRemoved(fromIndex)
            adapter.items.remove(deleteRequest)
            // With rows left, movingItemView is kept as it is; only an empty list ends move mode
            // here.
            if (fragment.getListLayout().itemCount <= 0) {
                fragment.getListLayout().setMoveMode(false)
                fromView.setMoveIconVisible(false)
                fromView.setChannelNameEllipsize(TextUtils.TruncateAt.MARQUEE)
                fragment.movingItemView = null
                fragment.getListLayout().showHelp()
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit
}
