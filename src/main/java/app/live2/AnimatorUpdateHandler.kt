/*
 * Applies each frame of a ValueAnimator to one view or fragment, picking the branch by the integer
 * kind given at construction. The target is cast to the type that kind expects, so a mismatched
 * pair throws ClassCastException on the first frame. Kinds 1 and 3 read the animated value as
 * Float, while kinds 4, 5 and the fallback read it as Int.
 */
package app.live2

import android.animation.ValueAnimator
import android.view.ViewGroup
import app.sports2.TutorialDialogFragment
import lorledor.FlexibleBrowseHostFragment
import tv.solvinia.mol3.live.ExpandTextView
import tv.solvinia.mol3.live.adapter.ScrollbarLayout
import tv.solvinia.mol3.live.view.EpgProgressView
import tv.solvinia.mol3.live.view.ServerGroupListLayout
import tv.solvinia.mol3.vod.ui.core.ExpandableTextView

class AnimatorUpdateHandler(val target: Any, val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Any kind outside 0 to 5 falls to the ExpandableTextView branch.
        when (kind) {
            // ExpandTextView
            0 -> ExpandTextView.updateHeightFromAnimator(target as ExpandTextView, animation)
            // ScrollbarLayout
            1 -> (target as ScrollbarLayout).scrollbar.y = animation.animatedValue as Float
            // EpgProgressView
            2 -> EpgProgressView.updateValueWidth(target as EpgProgressView, animation)
            // ServerGroupListLayout : translation x
            3 -> (target as ServerGroupListLayout).anchorView.translationX = animation.animatedValue as Float
            // TutorialDialogFragment
            4 -> (target as TutorialDialogFragment).progressBar.progress = animation.animatedValue as Int
            // FlexibleBrowseHostFragment
            5 -> with(target as FlexibleBrowseHostFragment) {
                // With no binding the frame is skipped silently.
                binding?.let { binding ->
                    setStartMargin(binding.lorleDorDock, animation.animatedValue as Int)
                }
            }
            // ExpandableTextView : height
            else -> {
                with(target as ExpandableTextView) {
                    // Comparing first avoids a layout request when the height already equals the
                    // frame's value.
                    if (height != animation.animatedValue) {
                        val layoutParams = layoutParams as ViewGroup.LayoutParams
                        layoutParams.height = animation.animatedValue as Int
                        setLayoutParams(layoutParams)
                    }
                }
            }
        }
    }
}
