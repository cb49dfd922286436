/*
 * Animation listener that makes the activity's bottom button layout invisible only when the
 * animation ends. Start and repeat do nothing.
 */
package recording

import android.view.View
import android.view.animation.Animation
import tv.solvinia.mol3.rec.RecordingsBrowseActivity

class HideButtonsAnimationListener(private val activity: RecordingsBrowseActivity) : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation) {
            // INVISIBLE, not GONE, so its space stays reserved.
            activity.mBottomButtonLayout.visibility = View.INVISIBLE
        }

        override fun onAnimationRepeat(animation: Animation) {

        }

        override fun onAnimationStart(animation: Animation) {

        }
}
