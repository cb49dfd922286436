/*
 * Base for grid adapters that builds every view holder itself, and subclasses cannot override
 * that, so each row gets full width, content height and one click dispatcher, while subclasses
 * supply only the item view.
 */
package app.sports.grid

import android.view.ViewGroup
import app.sports2.BaseItemAdapter
import app.ui.dialog.DispatchingClickListener
import java.util.ArrayList

abstract class BaseGridAdapter(items: ArrayList<*>) : BaseItemAdapter(items) {

    override fun getLayoutRes(): Int {
        return 8
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val holder = ItemViewHolder(createItemView(parent))
        holder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        holder.itemView.setOnClickListener(DispatchingClickListener(13, this, holder))
        return holder
    }
}
