/*
 * Base RecyclerView adapter whose rows are drawn by BasePresenter objects. Subclasses supply the
 * item for a position and the presenter for a view type. This class builds the holders, puts a
 * ChannelClickListener on each row, and binds or unbinds the presenter. When a host is set,
 * binding also marks a group row as selected if its group matches the host policy's live group.
 */
package tv.solvinia.mol3.live.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.live.LiveListActionHandler
import app.live.list.BasePresenter
import app.live.list.GroupListItemGroup

abstract class ItemAdapter : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

    interface ListHost

    interface ItemClickListener {
        fun onItemClick(holder: ItemViewHolder)
    }

    class ItemViewHolder(@JvmField val rowView: BasePresenter) :
        RecyclerView.ViewHolder(rowView.viewHolder.view) {
        @JvmField
        var item: Any? = null
    }

    var host: ListHost? = null
    @JvmField
    var clickListener: ItemClickListener? = null

    abstract fun itemAt(position: Int): Any?
    abstract fun createRowView(parent: ViewGroup, viewType: Int): BasePresenter

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(createRowView(parent, viewType)).also { holder ->
            holder.itemView.setOnClickListener(ChannelClickListener(this, holder))
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = itemAt(position)
        holder.item = item
        // The item is stored on the holder before the presenter binds, so anything that reads
        // holder.item sees the item just bound, including the selection check below.
        holder.rowView.run { onBindViewHolder(viewHolder, item) }

        val host = this.host
        if (host != null) {
            // If the host is not a LiveListActionHandler, this cast throws ClassCastException; a
            // null host skips the selection check entirely.
            val policy = (host as LiveListActionHandler).policy
            val item = holder.item
            if (item is GroupListItemGroup) {
                holder.itemView.isSelected = item.group == policy.liveGroup()
            }
        }
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        holder.rowView.run {
            onUnbindViewHolder(viewHolder)
        }
    }
}
