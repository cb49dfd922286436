/*
 * Row presenter that changes a row grid's padding as the row is expanded or selected.
 * createRowViewHolder records the grid's starting padding on the presenter. Each expand or select
 * callback runs the base behaviour first and then recomputes the top and bottom padding from those
 * recorded values. Left and right padding always stay at their recorded originals.
 */
package app.presenters

import android.content.res.Resources
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.ListRowPresenter
import tv.solvinia.mol3.real3.R
import vod.grid.DimmingGridRowPresenter

/**
 * headerTop defaults to the same dimension as the top value of verticalPaddings, and expandedTop
 * defaults to the expanded-selected dimension. Both are read only in updatePadding.
 */
class PaddedHeaderRowPresenter(
    resources: Resources,
    horizontalSpacing: Int = 0,
    dimOnSelect: Boolean = true,
    dimmed: Boolean = true,
    focusable: Boolean = true,
    verticalPaddings: Pair<Int, Int> = Pair(
        resources.getDimensionPixelSize(R.dimen.stream_detail_header_row_top_padding),
        resources.getDimensionPixelSize(R.dimen.stream_detail_header_row_bottom_padding)
    ),
    headerTop: Int = resources.getDimensionPixelSize(R.dimen.stream_detail_header_row_top_padding),
    expandedTop: Int = resources.getDimensionPixelSize(R.dimen.stream_detail_expanded_selected_row_top_padding)
) : DimmingGridRowPresenter(horizontalSpacing, -2, focusable, dimOnSelect, dimmed, verticalPaddings) {

    @JvmField
    val headerTopPadding = headerTop
    @JvmField
    val expandedSelectedTopPadding = expandedTop
    /**
     * These fields belong to the presenter, not to a holder, so each new row overwrites them.
     * Every row sharing this presenter uses the paddings of the most recently created grid.
     */
    @JvmField
    var originalTopPadding: Int = 0
    @JvmField
    var originalBottomPadding: Int = 0
    @JvmField
    var originalLeftPadding: Int = 0
    @JvmField
    var originalRightPadding: Int = 0

    public override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        // This cast assumes the base class creates list-row holders; both callbacks below make the
        // same cast.
        val viewHolder = super.createRowViewHolder(parent) as ListRowPresenter.ViewHolder
        originalTopPadding = viewHolder.gridView.paddingTop
        originalBottomPadding = viewHolder.gridView.paddingBottom
        originalLeftPadding = viewHolder.gridView.paddingLeft
        originalRightPadding = viewHolder.gridView.paddingRight
        return viewHolder
    }

    public override fun onRowViewExpanded(holder: RowPresenter.ViewHolder, value: Boolean) {
        super.onRowViewExpanded(holder, value)
        // Both callbacks end in the same recomputation, so the padding depends only on the current
        // expanded and selected flags, not on which change triggered it.
        updatePadding(holder as ListRowPresenter.ViewHolder)
    }

    public override fun onRowViewSelected(holder: RowPresenter.ViewHolder, value: Boolean) {
        super.onRowViewSelected(holder, value)
        updatePadding(holder as ListRowPresenter.ViewHolder)
    }

    private fun updatePadding(vh: ListRowPresenter.ViewHolder) {
        // This is only non-zero when vh.isExpanded is set. It uses the header presenter's space under baseline if that is
        // available, otherwise the header view's bottom padding, otherwise 0.
        val roundingError =
            if (vh.isExpanded) {
                vh.headerViewHolder?.let {
                    headerPresenter?.getSpaceUnderBaseline(it) ?: it.view.paddingBottom
                } ?: 0
            } else { 0 }
        val topPadding: Int
        val bottomPadding: Int
        if (vh.isExpanded) {
            // Example: with vh.isExpanded and vh.isSelected set, expandedSelectedTopPadding 40 and a roundingError
            // of 8 give a top padding of 32.
            topPadding = (if (vh.isSelected) expandedSelectedTopPadding else originalTopPadding) - roundingError
            bottomPadding = originalBottomPadding
        } else if (vh.isSelected) {
            // With only vh.isSelected set, the top is headerTopPadding minus the original bottom. For
            // example, 24 - 10 = 14, and the bottom becomes 24.
            topPadding = headerTopPadding - originalBottomPadding
            bottomPadding = headerTopPadding
        } else {
            // A row that is neither expanded nor selected loses its top padding, so an original
            // top of 16 becomes 0, and it keeps its original bottom padding.
            topPadding = 0
            bottomPadding = originalBottomPadding
        }
        vh.gridView.setPadding(originalLeftPadding, topPadding, originalRightPadding, bottomPadding)
    }
}
