package vod.grid

import android.view.ViewGroup
import androidx.leanback.widget.m0
import androidx.leanback.widget.s1_2

abstract class GridPresenterBase(focusZoomFactor: Int, numberOfColumns: Int, private val parentView: ViewGroup,
                                 useFocusDimmer: Boolean, shadowEnabled: Boolean, keepChildForeground: Boolean,
                                 roundedCorners: Boolean) : s1_2(focusZoomFactor, useFocusDimmer) {

    /**
     * The flags go into inherited fields after the superclass constructor, before the presenter
     * can be used.
     */
    init {
        d = shadowEnabled
        e = keepChildForeground
        j(numberOfColumns)
        h = roundedCorners
    }

    fun bindGridItem(m: m0) {
        // Always uses the parentView given at construction; callers supply only the item.
        val viewHolder = d(parentView)
        c(viewHolder, m)
    }

}
