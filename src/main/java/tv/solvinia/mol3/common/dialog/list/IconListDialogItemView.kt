/*
 * Dialog list row with an icon that keeps the base row's background. After the base constructor
 * has finished, it inflates an icon layout into the same frame and points titleView and checkBox
 * at that layout's views.
 */
package tv.solvinia.mol3.common.dialog.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.real3.R

open class IconListDialogItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ListDialogItemView(context, attrs, defStyle) {

    val imageView: ImageView
    override val titleView: TextView
    override val checkBox: CheckBox

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_icon_dialog_list_item, this)

        imageView = root.findViewById(R.id.image_view_icon_dialog_list_item)
        titleView = root.findViewById(R.id.text_view_icon_dialog_list_item)
        checkBox = root.findViewById(R.id.check_box_icon_dialog_list_item)
    }
}
