package vod.grid

import android.view.ViewGroup
import androidx.leanback.widget.RowHeaderView
import androidx.leanback.widget.k0_2
import androidx.leanback.widget.u
import androidx.leanback.widget.v0_2
import androidx.leanback.widget.z0_2
import h1.AttributionBinding
import tv.solvinia.mol3.real3.R

class RowHeaderPresenter : z0_2() {

    class RowHeaderViewHolder(val binding: AttributionBinding) : z0_2.a_2(binding.rootView as RowHeaderView)

    override fun d(parent: ViewGroup): v0_2.a_2 {
        val view = u.d(parent, R.layout.presenter_row_header, parent, false)
            ?: throw NullPointerException("rootView")
        val rowHeaderView = view as RowHeaderView
        val binding = AttributionBinding(rowHeaderView, rowHeaderView, 14)
        return RowHeaderViewHolder(binding)
    }

    override fun c(viewHolder: v0_2.a_2, item: Any?) {
        // Other holder or item types are ignored, and a null item.b leaves the earlier text in
        // place.
        if (viewHolder is RowHeaderViewHolder && item is k0_2) {
            val ranking = item.b
                ranking?.let { (viewHolder.binding.contentView as RowHeaderView).text = it.b }
        }
    }

    override fun e(viewHolder: v0_2.a_2) {
        // Text is cleared on unbind so a reused holder does not keep the previous title.
        if (viewHolder is RowHeaderViewHolder) {
            (viewHolder.binding.contentView as RowHeaderView).text = null
        }
    }
}
