/*
 * Base row for list dialogs that inflates a title-and-checkbox layout into itself. It applies a
 * selector background whose resource comes from bgDrawable, which subclasses can override.
 */
package tv.solvinia.mol3.common.dialog.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real3.R

open class ListDialogItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Read from the init block during construction, so an override must not depend on subclass
     * fields, which are not yet set at that point.
     */
    open val bgDrawable: Int
        get() = R.drawable.selector_list_dialog_item_bg

    open val titleView: TextView
    open val checkBox: CheckBox

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_dialog_list_item, this)

        background = ResourcesCompat.getDrawable(resources, bgDrawable, context.theme)
        titleView = root.findViewById(R.id.text_view_dialog_list_item)
        checkBox = root.findViewById(R.id.check_box_dialog_list_item)
    }
}
