package utils

import android.graphics.Path
import com.airbnb.lottie.utils.Utils

/** Path helpers for shape animations. */
object PathUtils {
    /**
     * Cuts [path] down to the part from [start] to [end] (fractions of its length, 0 to 1),
     * shifted by [offset] (a fraction of the length); 0, 1 and 0 leave it whole.
     */
    @JvmStatic
    fun applyTrimPath(path: Path, start: Float, end: Float, offset: Float) {
        Utils.applyTrimPathIfNeeded(path, start, end, offset)
    }
}
