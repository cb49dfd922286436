/*
 * Base RecyclerView adapter that keeps its own copy of the items and notifies the view of each
 * change. Subclasses supply the item view through inflateItemView, and that view must implement
 * ItemView. Each holder gets click and long-click handlers when it is created. Binding hands the
 * item to the view and records it on the holder.
 */
package app.sports2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.LongClickHandler
import app.ui.dialog.DispatchingClickListener

abstract class BaseItemAdapter(items: ArrayList<out Any>) : RecyclerView.Adapter<BaseItemAdapter.ItemViewHolder>() {
    var listener: Listener? = null

    /**
     * The list is copied in init, so later changes to the caller's list do not reach the adapter.
     */
    val items = ArrayList<Any>()

    init {
        this.items.addAll(items)
    }

    /**
     * This triggers a full notifyDataSetChanged, so no per-item animations run.
     */
    fun replaceItems(items: ArrayList<out Any>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * The index must lie in 0..size, or add throws IndexOutOfBoundsException.
     */
    fun insertItem(index: Int, item: Any) {
        this.items.add(index, item)
        notifyItemInserted(index)
    }

    /**
     * The index must lie in 0 until size.
     */
    fun removeItem(index: Int) {
        this.items.removeAt(index)
        notifyItemRemoved(index)
    }

    abstract fun inflateItemView(context: Context): View
    abstract fun getLayoutRes(): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val holder = ItemViewHolder(createItemView(parent))
        // The click handler gets the adapter and the holder, while the long-click handler gets
        // only the adapter.
        holder.itemView.setOnClickListener(DispatchingClickListener(11, this, holder))
        holder.itemView.setOnLongClickListener(LongClickHandler(this, 3))
        return holder
    }

    fun createItemView(parent: ViewGroup): View {
        return inflateItemView(parent.context)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as ItemView).bind(item)
        // The bound item is stored so that handlers working from the holder can reach it.
        holder.item = item
    }

    final override fun getItemCount(): Int = items.size

    /**
     * The default of null means no header.
     */
    open fun getHeaderId(): Int? {
        return null
    }

    interface Listener {
        fun onItemSelected()
        fun onItemLongPressed(holder: ItemViewHolder)
    }

    /** The item listener under its other name, where onItemClicked stands for onItemSelected. */
    interface Listener2 : Listener {
        override fun onItemSelected(): Unit = onItemClicked()
        fun onItemClicked(): Unit = onItemSelected()
    }

    class ItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var item: Any? = null
    }
}
