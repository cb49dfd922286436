package overlay

import android.view.View

/** A loading overlay: its container, the progress view in it, and when it was last shown. */
interface ViewAnimatorHolder {
    var shownAt: Long
    val containerView: View
    val progressView: View
}
