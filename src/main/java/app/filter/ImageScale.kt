package app.filter

import android.widget.ImageView

/**
 * Limits image scaling to two ImageView scale types, each carried by its own object.
 */
sealed class ImageScale(val scaleType: ImageView.ScaleType) {
    object FitXY: ImageScale(ImageView.ScaleType.FIT_XY)
    object CenterInside: ImageScale(ImageView.ScaleType.CENTER_INSIDE)
}
