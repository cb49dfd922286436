/*
 * Sets up a leanback list row presenter with plain visuals: no shadow, no select effect and no
 * rounded corners. It dims a row, and optionally its header, while that row is not selected.
 * Constructor flags fix spacing, row height, focusability and vertical padding.
 * createRowViewHolder applies them to each row's grid view and also creates the ViewDimmer that
 * applyDimming uses, so rows must exist before any dimming call.
 */
package vod.grid

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import dim.ViewDimmer

abstract class DimmingGridRowPresenter(private val horizontalSpacing: Int, private val rowHeight: Int,
                              private val dimOnSelect: Boolean, private val dimHeader: Boolean,
                              private val focusable: Boolean, private val verticalPaddings: Pair<Int, Int>) : ListRowPresenter(0, false) {

    /**
     * Set in createRowViewHolder; applyDimming before it throws UninitializedPropertyAccessException, and each call
     * replaces the dimmer shared by every row.
     */
    private lateinit var dimmer: ViewDimmer

    /**
     * This constructor uses no spacing, dims rows and headers on selection and makes rows
     * focusable; Pair(-1, -1) keeps the grid's own top and bottom padding.
     */
    constructor(rowHeight: Int) : this(0, rowHeight, dimOnSelect = true, dimHeader = true, focusable = true, Pair(-1, -1))

    init {
        // With dimHeader false there is no header presenter, which is why onRowViewSelected
        // touches the header view only when dimHeader is true.
        headerPresenter = if (dimHeader) RowHeaderPresenter() else null
        setShadowEnabled(false)
        setKeepChildForeground(false)
        selectEffectEnabled = false
        enableChildRoundedCorners(false)
    }

    fun applyDimming(view: View, dim: Boolean) {
        dimmer.setLevel(if (dim) 0f else 1f)
        dimmer.applyToView(view)
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        dimmer = ViewDimmer.create(parent.context)
        return super.createRowViewHolder(parent).apply {
            this as ListRowPresenter.ViewHolder
            // -1 in either half keeps the padding the grid view already has; e.g. Pair(-1, 12)
            // keeps the top padding and sets the bottom to 12.
            val paddingTop = verticalPaddings.first
            val paddingBottom = verticalPaddings.second
            gridView.setPadding(gridView.paddingLeft,
                if (-1 == paddingTop) {
                    gridView.paddingTop
                } else {
                    paddingTop
                },
                gridView.paddingRight,
                if (-1 == paddingBottom) {
                    gridView.paddingBottom
                } else {
                    paddingBottom
                }
            )
            gridView.run {
                setHorizontalSpacing(this@DimmingGridRowPresenter.horizontalSpacing)
                setRowHeight(rowHeight)
                isFocusable = this@DimmingGridRowPresenter.focusable
                // A non-focusable row also blocks its children, so neither the row nor its items
                // can take focus.
                descendantFocusability = if (this@DimmingGridRowPresenter.focusable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
                setHasFixedSize(true)
            }
        }
    }

    override fun onRowViewSelected(holder: RowPresenter.ViewHolder, selected: Boolean) {
        super.onRowViewSelected(holder, selected)
        if (dimOnSelect) {
            // Selection is inverted into dim: a row that loses selection is dimmed, and a newly
            // selected row is undimmed.
            applyDimming(holder.view, !selected)
            if (dimHeader) {
                applyDimming(holder.headerViewHolder.view, !selected)
            }
        }
    }

}
