/*
 * Exposes paged data through a Leanback ObjectAdapter. Each constructor that takes an item
 * callback builds a PageDiffer from that callback, an AdapterListUpdateCallback wrapping this
 * adapter, and the main and default dispatchers. Range updates from the differ therefore come back
 * through this adapter's notify methods to its observers. Data enters through submitData. Items
 * and size are read from the differ's pages, and load states come from its state flow.
 */
package app.paging

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.ObjectAdapter
import androidx.recyclerview.widget.DiffUtil

import androidx.paging.CombinedLoadStates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

import pagingdata.PageDiffer
import pagingdata.PagedData

public class PagingObjectAdapter<T : Any> : ObjectAdapter {
    @JvmField
    val differ: PageDiffer<T>

    public constructor() : this((throw NullPointerException()) as DiffUtil.ItemCallback<T>)

    public constructor(diff: DiffUtil.ItemCallback<T>) {
        // The callback holds this adapter before the constructor returns, so any update the differ
        // reports is sent to this adapter's observers.
        this.differ = PageDiffer(
            diff,
            AdapterListUpdateCallback(this as PagingObjectAdapter<Any>),
            Dispatchers.Main,
            Dispatchers.Default,
        )
    }

    public constructor(presenter: Presenter, diff: DiffUtil.ItemCallback<T>) : super(
        presenter,
    ) {
        this.differ = PageDiffer(
            diff,
            AdapterListUpdateCallback(this as PagingObjectAdapter<Any>),
            Dispatchers.Main,
            Dispatchers.Default,
        )
    }

    public constructor(presenterSelector: PresenterSelector, diffCallback: DiffUtil.ItemCallback<T>) : super(
        presenterSelector,
    ) {
        this.differ = PageDiffer(
            diffCallback,
            AdapterListUpdateCallback(this as PagingObjectAdapter<Any>),
            Dispatchers.Main,
            Dispatchers.Default,
        )
    }

    /**
     * Returns the item at [index].
     */
    override fun get(index: Int): T? {
        // The flag is raised only for the duration of one itemAt call. The finally block lowers it
        // even when that call throws.
        this.differ.readingItem = true

        try {
            return differ.pages.itemAt(index)
        } finally {
            this.differ.readingItem = false
        }
    }

    /**
     * The current size.
     */
    override fun size(): Int = differ.pages.items.size

    /** The range notifications the list update callback forwards to the observers. */
    fun notifyInserted(position: Int, count: Int) = notifyItemRangeInserted(position, count)

    fun notifyRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position, count)

    fun notifyMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition, toPosition)

    /** The load states of the shown data, as they change. */
    val loadStateFlow: Flow<CombinedLoadStates>
        get() = differ.stateFlow

    /**
     * Passes [x] on to the differ.
     */
    public suspend fun submitData(x: PagedData<T>) {
        // This suspends for as long as the differ's submit does, so it must be called from a
        // coroutine.
        this.differ.submit(x)
    }
}
