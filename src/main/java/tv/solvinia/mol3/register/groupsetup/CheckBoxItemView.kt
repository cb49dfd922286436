/*
 * Focusable grid cell with a check box and a label, bound from a Checkable item. The constructor
 * sets focus flags and the selection background, inflates the layout into this view and keeps both
 * children as public fields.
 */
package tv.solvinia.mol3.register.groupsetup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import app.fragment.hilt.Checkable
import app.tasks.ResourceCompat
import contentgrid.Competition
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.real3.R

open class CheckBoxItemView : BaseGridItemView, Competition {

    val checkBox: AppCompatCheckBox
    val textView: TextView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        isFocusable = true
        isFocusableInTouchMode = true
        background = ResourceCompat.getDrawable(
            resources,
            R.drawable.selector_list_item_bg_with_selected,
            context.theme
        )
        val inflater = LayoutInflater.from(context)

        // With this as root the inflate returns this view, so both lookups search the attached
        // layout.
        inflater.inflate(R.layout.layout_check_box_grid_item, this).let {
            checkBox = it.findViewById(R.id.check_box_check_box_grid_item)
            textView = it.findViewById(R.id.text_view_check_box_grid_item)
        }
    }

    override fun bindItem(item: Any) {
        // Only Checkable items are accepted; any other item makes bindItem throw a plain
        // Exception.
        if (item is Checkable) {
            val b = item.isChecked
            checkBox.isChecked = b
            textView.text = item.name
        } else {
            throw Exception()
        }
    }
}
