/*
 * When a group removal animation ends, the animated view is removed from the grid and its alpha
 * and x are reset to their defaults.
 */
package app.cynolio

import android.animation.Animator
import app.favorites2.FavoriteGroupItem
import app.live3.LiveManager
import channel.group.FavGroup
import tv.solvinia.mol3.cynolio.group.FavGroupItemView

class RemoveAnimationListener(private val owner: GroupEditorFragment, private val itemView: FavGroupItemView) : Animator.AnimatorListener {
    override fun onAnimationCancel(animationType: Animator) {}
    override fun onAnimationEnd(animationType: Animator) {
        owner.getGroupGrid().removeGroup(itemView)
        itemView.setAlpha(1.0f)
        itemView.setX(0.0f)
        // If only the add-group entry remains, the first group from LiveManager's favorites is
        // added back, so that list must hold at least one group at this point.
        if (owner.getGroupGrid().itemCount <= 1) {
            val liveManager = LiveManager.InstanceHolder.instance
            owner.getGroupGrid().addGroup(FavoriteGroupItem(1, liveManager.getFavoriteGroups().get(0)))
        }
    }
    override fun onAnimationRepeat(animationType: Animator) {}
    override fun onAnimationStart(animationType: Animator) {}
}
