/*
 * Animation listener that hides the dummy title as soon as the animation starts. It makes the
 * bottom button layout invisible once the animation ends.
 */
package recording

import android.view.View
import android.view.animation.Animation
import tv.solvinia.mol3.rec.RecordingsBrowseActivity

class HideButtonsAndTitleAnimationListener(private val activity: RecordingsBrowseActivity) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        activity.mDummyTitleView.visibility = View.GONE
    }

    override fun onAnimationEnd(animation: Animation) {
        // INVISIBLE keeps the layout's space, unlike GONE.
        activity.mBottomButtonLayout.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
