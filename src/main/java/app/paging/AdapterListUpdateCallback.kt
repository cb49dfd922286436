package app.paging

import androidx.recyclerview.widget.ListUpdateCallback

/**
 * Passes each list update on to [adapter].
 */
public class AdapterListUpdateCallback(
    @JvmField val adapter: PagingObjectAdapter<Any>,
) : ListUpdateCallback {
    /**
     * Each method forwards its position, count and payload unchanged to the adapter, with no offset
     * applied.
     */
    override fun onInserted(position: Int, count: Int) {
        adapter.notifyInserted(position, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter.notifyRemoved(position, count)
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(position, count, payload)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        adapter.notifyMoved(fromPosition, toPosition)
    }
}
