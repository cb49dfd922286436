/*
 * Builds the view holder for an attribution row. It inflates the row layout, looks up the one text
 * view it needs and wraps both in an AttributionBinding. A missing text view throws a
 * NullPointerException that names the resource, so a layout that loses the id fails on the first
 * row it creates.
 */
package app.presenters

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.PresenterViews
import h1.AttributionBinding
import lookup.ViewFinder
import tv.solvinia.mol3.real3.R
import vod.grid.RowPresenterBase

class AttributionPresenter : RowPresenterBase() {

    public override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = PresenterViews.inflate(
            parent, R.layout.presenter_dashboard_row_attribution,
            parent, false
        )
        val attribution = ViewFinder.findChildViewById(R.id.attribution, view) as AppCompatTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.attribution)
            )
        val binding = AttributionBinding(view as LinearLayoutCompat, attribution, 12)
        return AttributionViewHolder(binding)
    }

    /**
     * The holder hands only the binding's root to the base class and keeps no reference to the
     * binding itself.
     */
    class AttributionViewHolder(binding: AttributionBinding) : RowPresenter.ViewHolder(binding.root)
}
