/*
 * Finishes removing a favorite channel after its delete animation ends. The item leaves the
 * helper's list and the adapter, and the grid container gives way to the help layout once no items
 * remain. setChannelChecked then clears the channel's check on the layout.
 */
package app.cynolio

import android.animation.Animator
import android.view.View
import app.cynolio.channels.ChannelItem
import app.cynolio.channels.DeleteChannelItemView

class ItemRemoveAnimatorListener(val adapter: DeleteChannelItemView, val fragment: ChannelEditFragment) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        // The cast throws if the adapter's item is not a ChannelItem.
        val channelItem = adapter.getItem() as ChannelItem
        fragment.helper.removeChannelItem(channelItem)
        with(fragment.channelEditLayout.favEditGrid) {
            with(adapter.items.indexOf(channelItem)) {
                adapter.removeItem(this)
                adapter.notifyItemRemoved(this)
            }
            with(adapter) {
                if (items.isEmpty()) {
                    gridContainer.setVisibility(View.GONE)
                    helpLayout.setVisibility(View.VISIBLE)
                }
            }
        }
        fragment.channelEditLayout.setChannelChecked(channelItem, false)
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }
}
