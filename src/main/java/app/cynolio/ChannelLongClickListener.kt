/*
 * Puts the channel list into move mode when a MoveChannelItemView is long-pressed, and stores that
 * view on the fragment so FavoriteGroupClickListener can end the move later.
 */
package app.cynolio

import android.text.TextUtils
import android.view.View
import app.cynolio.channels.MoveChannelItemView
import tv.solvinia.mol3.cynolio.channels.ChannelListLayout

class ChannelLongClickListener(val fragment: ChannelListFragment, val listLayout: ChannelListLayout) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        if (view is MoveChannelItemView) {
            fragment.movingItemView = view
            listLayout.setMoveMode(true)
            view.setMoveIconVisible(true)
            view.setChannelNameEllipsize(TextUtils.TruncateAt.END)
        }
        // Every long press is consumed, whatever view it came from.
        return true
    }

}
