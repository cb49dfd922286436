/*
 * Animation listener that makes the activity's dummy title view visible only once the animation
 * ends. Start and repeat do nothing.
 */
package recording

import android.view.View
import android.view.animation.Animation
import tv.solvinia.mol3.rec.RecordingsBrowseActivity

class ShowTitleAnimationListener(private val activity: RecordingsBrowseActivity) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        activity.mDummyTitleView.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {

    }
}
