package pagingdata

import androidx.paging.CombinedLoadStates
import androidx.paging.ItemSnapshotList
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.paging.PlaceholderPaddedList
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Presents pages of [PagedData] for an adapter: each page change is reported to [updateCallback]
 * as inserted, removed, moved or changed ranges; a new generation of data is diffed against the
 * old one with [diffCallback].
 */
class PageDiffer<T : Any>(
    private val diffCallback: DiffUtil.ItemCallback<T>,
    private val updateCallback: ListUpdateCallback,
    mainDispatcher: CoroutineContext,
    @Suppress("UNUSED_PARAMETER") workerDispatcher: CoroutineContext,
) {
    /** True while the adapter reads an item. */
    @JvmField
    var readingItem: Boolean = false

    private val presenter = object : PagingDataPresenter<T>(mainDispatcher) {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {
            when (event) {
                is PagingDataEvent.Refresh -> dispatchRefresh(event.previousList, event.newList)
                is PagingDataEvent.Prepend -> dispatchFront(
                    event.oldPlaceholdersBefore,
                    event.newPlaceholdersBefore + event.inserted.size
                )
                is PagingDataEvent.DropPrepend -> dispatchFront(
                    event.oldPlaceholdersBefore + event.dropCount,
                    event.newPlaceholdersBefore
                )
                is PagingDataEvent.Append -> dispatchTail(
                    event.startIndex,
                    event.oldPlaceholdersAfter,
                    event.inserted.size + event.newPlaceholdersAfter
                )
                is PagingDataEvent.DropAppend -> dispatchTail(
                    event.startIndex,
                    event.dropCount + event.oldPlaceholdersAfter,
                    event.newPlaceholdersAfter
                )
            }
        }
    }

    /** The pages shown: items by position, placeholders as null. */
    val pages = Pages()

    /** The load states of the shown data, as they change. */
    val stateFlow: Flow<CombinedLoadStates> = presenter.loadStateFlow.filterNotNull()

    inner class Pages {
        /** The item at [index]; reading it lets the pager load around that position. */
        fun itemAt(index: Int): T? = presenter[index]

        /** Every position with its item, or null for a placeholder. */
        val items: ItemSnapshotList<T>
            get() = presenter.snapshot()
    }

    /** Shows [pagingData]; suspends while its pages keep coming. */
    suspend fun submit(pagingData: PagedData<T>) {
        presenter.collectFrom(pagingData)
    }

    /** The front of the list went from [oldCount] to [newCount] positions. */
    private fun dispatchFront(oldCount: Int, newCount: Int) {
        if (newCount > oldCount) {
            updateCallback.onInserted(0, newCount - oldCount)
            if (oldCount > 0) updateCallback.onChanged(newCount - oldCount, oldCount, null)
        } else {
            if (oldCount > newCount) updateCallback.onRemoved(0, oldCount - newCount)
            if (newCount > 0) updateCallback.onChanged(0, newCount, null)
        }
    }

    /** From [startIndex] on, the list went from [oldCount] to [newCount] positions. */
    private fun dispatchTail(startIndex: Int, oldCount: Int, newCount: Int) {
        val common = minOf(oldCount, newCount)
        if (common > 0) updateCallback.onChanged(startIndex, common, null)
        if (newCount > oldCount) {
            updateCallback.onInserted(startIndex + oldCount, newCount - oldCount)
        } else if (oldCount > newCount) {
            updateCallback.onRemoved(startIndex + newCount, oldCount - newCount)
        }
    }

    /** A new generation of data: the two lists are diffed item by item. */
    private fun dispatchRefresh(oldList: PlaceholderPaddedList<T>, newList: PlaceholderPaddedList<T>) {
        val oldItems = List(oldList.size) { itemOf(oldList, it) }
        val newItems = List(newList.size) { itemOf(newList, it) }
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size

            override fun getNewListSize(): Int = newItems.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]
                return if (oldItem == null || newItem == null) {
                    oldItem == null && newItem == null
                } else {
                    diffCallback.areItemsTheSame(oldItem, newItem)
                }
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]
                return if (oldItem == null || newItem == null) {
                    oldItem == null && newItem == null
                } else {
                    diffCallback.areContentsTheSame(oldItem, newItem)
                }
            }

            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                val oldItem = oldItems[oldItemPosition] ?: return null
                val newItem = newItems[newItemPosition] ?: return null
                return diffCallback.getChangePayload(oldItem, newItem)
            }
        }).dispatchUpdatesTo(updateCallback)
    }

    /** The item at [position] of [list], or null where it holds a placeholder. */
    private fun itemOf(list: PlaceholderPaddedList<T>, position: Int): T? {
        val index = position - list.placeholdersBefore
        return if (index in 0 until list.dataCount) list.getItem(index) else null
    }
}
