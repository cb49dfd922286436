package app.filter

import android.widget.ImageView

/**
 * Limits image scaling to two ImageView scale types, each carried by its own object.
 */
sealed class ImageScale(val scaleType: ImageView.ScaleType) {
    /** This same scale, for callers that read it as a field. */
    val instance: ImageScale get() = this

    object FitXY: ImageScale(ImageView.ScaleType.FIT_XY)
    object CenterInside: ImageScale(ImageView.ScaleType.CENTER_INSIDE)
}
