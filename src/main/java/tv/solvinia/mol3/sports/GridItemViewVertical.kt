/*
 * Row view made of an optional title above a horizontal grid. bind accepts a
 * VerticalGridItem.BaseGridItem and sets the title, grid height, adapter, spacing and selection
 * listener from it.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import app.sports2.AlarmItemBinder
import app.sports2.VerticalGridItem
import tv.solvinia.mol3.real3.R

class GridItemViewVertical @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AlarmItemBinder {

    private val titleView: TextView
    val gridView: HorizontalGridView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.overlap_vertical_grid_item_view, this)
        titleView = view.findViewById(R.id.overlap_vertical_grid_title)
        gridView = view.findViewById(R.id.overlap_vertical_grid_item)
        // inflate with this as root returns this FrameLayout, so the row itself cannot take focus
        // and focus goes to the grid's children.
        view.isFocusable = false
    }

    override fun bind(item: Any?) {
        // Any other type, null included, throws IllegalArgumentException.
        if (item !is VerticalGridItem.BaseGridItem) {
            throw IllegalArgumentException("Failed requirement.".toString())
        }
        val title = item.title
        val v = titleView
        // GONE for a null or empty title, so it takes no space above the grid.
        if (title == null || title.length == 0) {
            v.visibility = View.GONE
        } else {
            v.visibility = View.VISIBLE
            v.text = title
        }

        // Height is only replaced when getHeaderId is non-null; otherwise the layout's height
        // stays. Reassigning the params makes the view lay out again.
        gridView.layoutParams = gridView.layoutParams.apply {
            val headerId = item.presenter.getHeaderId()
            if (headerId != null) {
                height = headerId.toInt()
            }
        }
        gridView.adapter = item.presenter
        gridView.setHorizontalSpacing(item.presenter.getLayoutRes())
        // The listener is attached on a later main-thread pass; when actions is null, none is set
        // here.
        item.actions?.let { listener ->
            gridView.post { gridView.setOnChildViewHolderSelectedListener(listener) }
        }
    }
}
