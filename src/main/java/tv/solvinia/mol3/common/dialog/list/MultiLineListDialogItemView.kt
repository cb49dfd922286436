/*
 * Two-line dialog list row with a title, a description view and a checkbox. These are inflated
 * into the same frame after the base row's own layout and bound through the overridden titleView
 * and checkBox.
 */
package tv.solvinia.mol3.common.dialog.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real3.R

class MultiLineListDialogItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ListDialogItemView(context, attrs, defStyle) {

    override val titleView: TextView
    val descView: TextView
    override val checkBox: CheckBox

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.item_view_list_dialog_multi_line, this)

        titleView = root.findViewById(R.id.text_view_dialog_list_item_multi_line_title)
        descView = root.findViewById(R.id.text_view_dialog_list_item_multi_line_desc)
        checkBox = root.findViewById(R.id.check_box_dialog_list_item_multi_line_desc)

        // Inflating with this as root returns this view, so this line sets the frame's background
        // to the fixed selector rather than reading bgDrawable.
        root.background = ResourcesCompat.getDrawable(resources, R.drawable.selector_list_dialog_item_bg, context.theme)
    }
}
