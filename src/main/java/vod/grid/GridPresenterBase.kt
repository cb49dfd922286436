/*
 * Sets a VerticalGridPresenter's shadows, child foreground, column count and rounded corners from
 * constructor arguments. It also keeps a parent view, so bindGridItem can create and bind a view
 * holder without the caller supplying one.
 */
package vod.grid

import android.view.ViewGroup
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.VerticalGridPresenter

abstract class GridPresenterBase(focusZoomFactor: Int, numberOfColumns: Int, private val parentView: ViewGroup,
                                 useFocusDimmer: Boolean, shadowEnabled: Boolean, keepChildForeground: Boolean,
                                 roundedCorners: Boolean) : VerticalGridPresenter(focusZoomFactor, useFocusDimmer) {

    init {
        setShadowEnabled(shadowEnabled)
        setKeepChildForeground(keepChildForeground)
        setNumberOfColumns(numberOfColumns)
        enableChildRoundedCorners(roundedCorners)
    }

    fun bindGridItem(m: ObjectAdapter) {
        // A new holder is created on every call; a subclass whose createGridViewHolder returns an
        // existing grid rebinds that same grid each time.
        val viewHolder = onCreateViewHolder(parentView)
        onBindViewHolder(viewHolder, m)
    }

}
