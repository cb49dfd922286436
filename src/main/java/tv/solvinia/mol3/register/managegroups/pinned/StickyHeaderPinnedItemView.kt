/*
 * Pinned-list cell that switches between a non-focusable section header and a normal pinned row.
 * The constructor adds the header layout into the base layout's container; bindItem picks the mode
 * from the item type and resets the shared views on each bind.
 */
package tv.solvinia.mol3.register.managegroups.pinned

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import header.CheckableItem
import sports.contract.ScoreboardSource
import tv.solvinia.mol3.real3.R

class StickyHeaderPinnedItemView : PinnedItemView {

    private val headerContainer: View
    private val headerText: TextView

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflater = LayoutInflater.from(context)
        // This runs after the base constructor, so the pinned layout already exists and its
        // container can host the header.
        val parent = findViewById<ViewGroup>(R.id.container_pinned_grid_item)
        val v = inflater.inflate(R.layout.layout_sticky_header_grid_item, parent)
        headerContainer = v.findViewById(R.id.container_server_check_box_grid_item)
        headerText = v.findViewById(R.id.text_view_server_check_box_grid_item)

    }

    override fun bindItem(item: Any) {
        if (item is CheckableItem) {
            headerContainer.visibility = View.VISIBLE
            textView.visibility = View.GONE
            pinImageView.visibility = View.GONE
            isFocusable = false

            val name = item.name
            headerText.text = name
            // Existing layout params are kept; only a cell with none gets the content manager grid
            // width and item height.
            if (layoutParams == null) {
                layoutParams = FrameLayout.LayoutParams(
                    resources.getDimensionPixelOffset(R.dimen.content_mgr_group_grid_width),
                    resources.getDimensionPixelOffset(R.dimen.content_mgr_group_grid_item_height)
                )
            }
        } else if (item is ScoreboardSource) {
            // Each view the header branch changes is set again here, since a reused cell may last
            // have shown a header.
            headerContainer.visibility = View.GONE
            textView.visibility = View.VISIBLE
            isFocusable = true
            val pinVisibility = if (item.isActive) View.VISIBLE else View.GONE
            pinImageView.visibility = pinVisibility

            textView.text = item.name
        }

    }
}
