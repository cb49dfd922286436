/*
 * Animation listener that makes the activity's bottom button layout visible as soon as the
 * animation starts, so it can be seen for the whole animation.
 */
package recording

import android.view.View
import android.view.animation.Animation
import tv.solvinia.mol3.rec.RecordingsBrowseActivity

class ShowButtonsAnimationListener(private val activity: RecordingsBrowseActivity) : Animation.AnimationListener  {
        override fun onAnimationEnd(animation: Animation) {

        }

        override fun onAnimationRepeat(animation: Animation) {

        }

        override fun onAnimationStart(animation: Animation) {
            activity.mBottomButtonLayout.visibility = View.VISIBLE
        }
}
