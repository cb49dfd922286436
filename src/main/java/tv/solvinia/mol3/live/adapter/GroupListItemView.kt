/*
 * Inflates the group row layout into this RelativeLayout, makes the row focusable both by key and
 * in touch mode, and keeps the icon and text child views in fields. Callers can then set the row's
 * image and label without looking the children up again.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.solvinia.mol3.real3.R

class GroupListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val iconView: ImageView
    val textView: TextView

    init {
        isFocusable = true
        isFocusableInTouchMode = true

        val rootView = LayoutInflater.from(context).inflate(R.layout.live_group_list_item_view, this)
        iconView = rootView.findViewById(R.id.image_view_live_group_list_item_view)
        textView = rootView.findViewById(R.id.text_view_live_group_list_item_view)
    }
}
