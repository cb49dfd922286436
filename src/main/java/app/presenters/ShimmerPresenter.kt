/*
 * Row presenter for a loading placeholder row with a shimmer effect. It drops the header presenter
 * and inflates a ShimmerFrameLayout row whose three children must exist. It starts the shimmer
 * when a row is bound and stops it on unbind, so a recycled row does not keep animating.
 */
package app.presenters

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.PresenterViews
import com.facebook.shimmer.ShimmerFrameLayout
import lookup.ViewFinder
import rows.ShimmerRowBinding
import tv.solvinia.mol3.real3.R
import vod.grid.RowPresenterBase

class ShimmerPresenter : RowPresenterBase() {

    init {
        // With no header presenter, the row has no header view.
        headerPresenter = null
    }

    public override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = PresenterViews.inflate(
            parent, R.layout.presenter_dashboard_row_shimmer,
            parent, false
        )
        // id of the first child view that could not be found
        var missingId = R.id.dashboard_row_shimmer_primary
        // missingId moves to each id just before its lookup, so the exception names the first
        // child that is absent.
        val primary = ViewFinder.findChildViewById(R.id.dashboard_row_shimmer_primary, view) as LinearLayoutCompat?
        if (primary != null) {
            missingId = R.id.dashboard_row_shimmer_secondary
            val secondary = ViewFinder.findChildViewById(R.id.dashboard_row_shimmer_secondary, view) as AppCompatTextView?
            if (secondary != null) {
                missingId = R.id.dashboard_row_shimmer_thirdly
                val thirdly = ViewFinder.findChildViewById(R.id.dashboard_row_shimmer_thirdly, view) as LinearLayoutCompat?
                if (thirdly != null) {
                    // The root ShimmerFrameLayout fills both the root slot and the shimmer slot of
                    // the binding. showShimmer(true) and showShimmer(false) therefore act on the whole row.
                    val layout = view as ShimmerFrameLayout
                    val binding = ShimmerRowBinding(layout, primary, secondary, thirdly, layout, 7)
                    return ShimmerViewHolder(binding)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    public override fun onBindRowViewHolder(viewHolder: RowPresenter.ViewHolder, item: Any?) {
        // The base bind runs first. The shimmer then starts only for holders this presenter
        // created, and any other holder passes through untouched.
        super.onBindRowViewHolder(viewHolder, item)
        if (viewHolder is ShimmerViewHolder) {
            (viewHolder.binding.shimmer as ShimmerFrameLayout).showShimmer(true)
        }
    }

    public override fun onUnbindRowViewHolder(viewHolder: RowPresenter.ViewHolder) {
        // Stopping the shimmer here pairs with the start in onBindRowViewHolder, so each bind and
        // unbind cycle leaves the row idle.
        super.onUnbindRowViewHolder(viewHolder)
        if (viewHolder is ShimmerViewHolder) {
            (viewHolder.binding.shimmer as ShimmerFrameLayout).showShimmer(false)
        }
    }

    /**
     * The root is cast to ShimmerFrameLayout; createRowViewHolder puts that same layout into both
     * the root slot and the shimmer slot.
     */
    class ShimmerViewHolder(val binding: ShimmerRowBinding) :
        RowPresenter.ViewHolder(binding.root as ShimmerFrameLayout)
}
