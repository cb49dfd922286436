/*
 * Handles two button actions on the channel list: action 0 opens ChannelEditFragment for the
 * selected favorite group, and any other action ends the move mode begun by
 * ChannelLongClickListener.
 */
package app.cynolio

import android.text.TextUtils
import android.view.View
import app.live3.LiveManager
import app.screen.AppUtils
import channel.group.FavGroup
import tv.solvinia.mol3.real3.R

class FavoriteGroupClickListener(val fragment: ChannelListFragment, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Throws if no favorite group item is selected.
                val group: FavGroup = fragment.selectedFavGroupItem!!.mGroup
                // Checked first because ChannelEditFragment reads index 0 of this list while it is
                // being constructed.
                if (LiveManager.instance.getGroupsForStreamType(
                        LiveManager.instance.liveInfo.streamType
                    ).isEmpty()
                ) {
                    AppUtils.showToast(fragment.requireContext(), R.string.no_groups, 0)
                    return
                }
                // The editor is added over the list and put on the back stack, so popping it
                // returns to this fragment.
                val transaction = fragment.parentFragmentManager.beginTransaction()
                transaction.add(fragment.containerId, ChannelEditFragment(
                    fragment.helper,
                    group
                ), "ChannelEditFragment")
                transaction.addToBackStack("ChannelEditFragment")
                transaction.commit()
            }

            else -> {
                if (fragment.movingItemView != null) {
                    fragment.getListLayout().setMoveMode(false)
                    // Clearing movingItemView last means a second click finds nothing to undo.
                    fragment.movingItemView?.let { movingItemView ->
                        movingItemView.setMoveIconVisible(false)
                        movingItemView.setChannelNameEllipsize(TextUtils.TruncateAt.MARQUEE)
                        movingItemView.requestFocus()
                        fragment.movingItemView = null
                    }
                }
            }
        }
    }
}
