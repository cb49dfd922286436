package tv.solvinia.mol3.register.managegroups.showhide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import header.CheckableItem
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.groupsetup.CheckBoxItemView

/**
 * Row of the show/hide grid: a section header (a CheckableItem) shows only its name and takes no
 * focus; any other item is a group with its checkbox.
 */
class StickyHeaderCheckBoxItemView : CheckBoxItemView {

    private val headerContainer: View
    private val headerText: TextView

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_sticky_header_grid_item, this)
        headerContainer = v.findViewById(R.id.container_server_check_box_grid_item)
        headerText = v.findViewById(R.id.text_view_server_check_box_grid_item)
        headerContainer.visibility = View.GONE
    }

    /**
     * Both branches set every visibility and the focusability, because a reused row may show
     * either a header or a group.
     */
    override fun bindItem(item: Any) {
        if (item is CheckableItem) {
            headerContainer.visibility = View.VISIBLE
            checkBox.visibility = View.GONE
            textView.visibility = View.GONE
            isFocusable = false
            headerText.text = item.name
        } else {
            headerContainer.visibility = View.GONE
            checkBox.visibility = View.VISIBLE
            textView.visibility = View.VISIBLE
            isFocusable = true
            super.bindItem(item)
        }
    }
}
