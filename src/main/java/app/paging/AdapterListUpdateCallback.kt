package app.paging

import androidx.recyclerview.widget.q_2

/**
 * Passes each list update on to [adapter].
 */
public class AdapterListUpdateCallback(
    @JvmField val adapter: PagingObjectAdapter<Any>,
) : q_2 {
    /**
     * Each method forwards its position, count and payload unchanged to adapter.a, with no offset
     * applied.
     */
    override fun a(position: Int, count: Int) {
        adapter.a.e(position, count)
    }

    override fun b(position: Int, count: Int) {
        adapter.a.f(position, count)
    }

    override fun c(position: Int, count: Int, payload: Any?) {
        adapter.a.d(position, count, payload)
    }

    override fun d(fromPosition: Int, toPosition: Int) {
        adapter.a.b(fromPosition, toPosition)
    }
}
