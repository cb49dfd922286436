/*
 * Open base for pinned-list cells. The constructor gives the view a selection background and
 * inflates a layout with a pin icon, a label and an order icon into it; bindItem shows a
 * ScoreboardSource's name and pin state. The three views are public fields, which subclasses read
 * and toggle.
 */
package tv.solvinia.mol3.register.managegroups.pinned

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.tasks.ResourceCompat
import contentgrid.Competition
import sports.contract.ScoreboardSource
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.real3.R

open class BasePinnedItemView : BaseGridItemView, Competition {

    val pinImageView: ImageView
    val textView: TextView
    val pinOrderImageView: ImageView

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        background = ResourceCompat.getDrawable(
            resources,
            R.drawable.selector_list_item_bg_with_selected,
            context.theme
        )

        val inflater = LayoutInflater.from(context)
        // The inflate attaches to this view and returns it, so the three lookups search the new
        // children.
        inflater.inflate(R.layout.layout_pinned_grid_item, this).let {
            pinImageView = it.findViewById(R.id.image_view_pinned_grid_item)
            textView = it.findViewById(R.id.text_view_pinned_grid_item)
            pinOrderImageView = it.findViewById(R.id.image_view_move_pinned_order_grid_item)
        }
    }

    override fun bindItem(item: Any) {
        // Other item types leave the cell unchanged, and pinOrderImageView is never changed here.
        if (item is ScoreboardSource) {
            val pinVisibility = if (item.isActive) View.VISIBLE else View.GONE
            pinImageView.visibility = pinVisibility
            textView.text = item.name
        }
    }
}
