/*
 * Lists the video aspect ratio choices, each with its stored preference value, label, flags and
 * width-to-height ratio, -1 where none is fixed. AspectRatioResolver maps the stored preference
 * back to an entry, and showStatus toasts the current entry's label.
 */
package app.aspect

import android.content.Context
import app.prefs.Preferences
import app.screen.AppUtils
import tv.solvinia.mol3.real3.R

enum class AspectRatio(val value: Int, val labelRes: Int, val flags: Int, @JvmField val ratio: Float = -1f) {
    ORIGINAL(2, R.string.original, 0, -1f),
    FULL(0, R.string.full, 3, -1f),
    /**
     * 1.77 and 1.33 below approximate 16/9 and 4/3.
     */
    RATIO_16_9(3, tv.solvinia.settings.R.string.aspect_ratio_16_9, 0, 1.77f),
    RATIO_2_35_1(4, tv.solvinia.settings.R.string.aspect_ratio_2_35_1, 0, 2.35f),
    RATIO_4_3(5, tv.solvinia.settings.R.string.aspect_ratio_4_3, 0, 1.33f);

    companion object {
        @JvmStatic
        fun showStatus(context: Context) {
            val label: String = context.getString(R.string.aspect_ratio) + " " + context.getString(AspectRatioResolver.current().labelRes)
            AppUtils.showToastText(context, 1, label)
        }
    }

    object AspectRatioResolver {
        @JvmStatic
        fun current(): AspectRatio = fromValue(Preferences.getIntPref(2, "pref_live_video_format"))

        @JvmStatic
        fun fromValue(value: Int): AspectRatio = when (value) {
            0        -> AspectRatio.FULL
            3        -> AspectRatio.RATIO_16_9
            4        -> AspectRatio.RATIO_2_35_1
            5        -> AspectRatio.RATIO_4_3
            2        -> AspectRatio.ORIGINAL
            else     -> throw Exception("invalid value:${value}")
        }
    }
}
