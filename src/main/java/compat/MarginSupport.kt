/*
 * Reads a layout's start margin through MarginLayoutParamsCompat, as a static for Java callers.
 */
package compat

import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat

object MarginSupport {
    @JvmStatic
    fun getMarginStart(params: ViewGroup.MarginLayoutParams): Int = MarginLayoutParamsCompat.getMarginStart(params)
}
