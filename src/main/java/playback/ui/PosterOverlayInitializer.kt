/*
 * Sets the black_alpha_50 color as an ImageView's foreground; PlaybackQueueAdapter passes it as
 * the poster's load-start callback.
 */
package playback.ui

import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import tv.solvinia.mol3.real3.R

object PosterOverlayInitializer : Function1<ImageView, Unit> {
    override fun invoke(view: ImageView) {
        view.foreground =
            ColorDrawable(view.resources.getColor(R.color.black_alpha_50, null))
    }
}
