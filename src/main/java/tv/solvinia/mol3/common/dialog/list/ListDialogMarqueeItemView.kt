/*
 * Dialog list row whose title sits in a marquee layout. After the base constructor runs, it
 * inflates that layout into the same frame, binds titleView and checkBox to its views, and sets
 * the bgDrawable selector again.
 */
package tv.solvinia.mol3.common.dialog.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real3.R

open class ListDialogMarqueeItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ListDialogItemView(context, attrs, defStyle) {

    override val titleView: TextView
    override val checkBox: CheckBox

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_dialog_marquee_list_item, this)

        background = ResourcesCompat.getDrawable(resources, bgDrawable, context.theme)
        titleView = root.findViewById(R.id.text_view_dialog_marquee_list_item)
        checkBox = root.findViewById(R.id.check_box_dialog_marquee_list_item)
    }
}
