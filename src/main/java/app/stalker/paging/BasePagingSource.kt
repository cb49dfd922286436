/*
 * Provides an Int-keyed PagingSource base whose subclasses fetch one page at a time and wrap it in
 * a DataPayload that supplies Paging's keys and placeholder counts. load picks a page number,
 * calls loadPage, and turns the payload into LoadResult.Page; any exception becomes
 * LoadResult.Error. loadMode decides, through createPayload, whether page numbers rise from the
 * first page or fall from the last, and getRefreshKey uses the same numbering. cancel stops the
 * subclass's job and sets the canceled flag that subclasses check.
 */
package app.stalker.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.Job
import logging.AppLog

/**
 * beforeParams sets the anchor range getRefreshKey accepts and the page reused after invalidation.
 * afterParams gives the totals for the AppendMode key math. Both must be non-null for a load with
 * no key after invalidation.
 */
internal abstract class BasePagingSource<T : Any>(
        private val beforeParams: LoadParams<T>?,
        private val afterParams: LoadParams<T>?
) : PagingSource<Int, T>() {

    /**
     * Set only by cancel(), so subclasses can drop replies that arrive after the source was
     * cancelled.
     */
    protected var canceled = false

    /**
     * The job cancel() stops. It may be null when no request is pending.
     */
    protected abstract val coroutineJob: Job?

    protected abstract val loadMode: LoadMode

    /**
     * A null result becomes an empty page with null keys and zero counts, which ends paging in
     * both directions.
     */
    protected abstract suspend fun loadPage(requestedPage: Int): DataPayload<T>?

    override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        val anchorPosition = state.anchorPosition
        if (anchorPosition != null &&
                anchorPosition in 0..(beforeParams?.totalItemCount?.let { it - 1 } ?: -1)) {
            when (loadMode) {
                LoadMode.AppendMode -> {
                    // last page keyed based
                    afterParams?.let {
                        // Counts items from the anchor to the end and rounds up to pages, since
                        // keys count down from the last page. Example: total 25, 10 per page,
                        // anchor 3 gives itemAfter 22, so key 2 + 1 = 3. That is the top page,
                        // which holds positions 0..4.
                        val itemAfter = it.totalItemCount - anchorPosition
                        val widthPage = 1
                        return (itemAfter / it.itemPerPage) +
                                (if (itemAfter % it.itemPerPage != 0) widthPage else 0)
                    }
                }
                LoadMode.PrependMode -> {
                    // Key next to the page closest to the anchor
                    state.closestPageToPosition(anchorPosition)?.prevKey?.run {
                        // Keys ascend in this mode, so prevKey + 1 and nextKey - 1 both give the
                        // closest page's own key.
                        return plus(1)
                    }
                    state.closestPageToPosition(anchorPosition)?.nextKey?.run {
                        return minus(1)
                    }
                }
            }
        } else if (anchorPosition != null) {
            AppLog.error("PagingSource Jumping Failed. cause by invalid anchorPosition: " +
                    "$anchorPosition / itemCount: ${beforeParams?.totalItemCount}")
        }
        return null
    }

    override suspend fun load(params: PagingSource.LoadParams<Int>): LoadResult<Int, T> {
        return try {
            // A fresh load with no key starts from page 1.
            var page = 1
            when {
                params.key != null -> {
                    page = params.key!!
                }
                invalid -> {
                    // Reached only after invalidation without a key. requireNotNull throws here,
                    // and the catch below turns that into an error result.
                    requireNotNull(beforeParams)
                    requireNotNull(afterParams)
                    when (loadMode) {
                        LoadMode.AppendMode -> {
                            page = afterParams.requestedPage
                        }
                        LoadMode.PrependMode -> {
                            page = beforeParams.requestedPage
                        }
                    }
                }
            }
            val payload = loadPage(page)
            LoadResult.Page(
                    itemsAfter = payload?.itemsAfter() ?: 0,
                    itemsBefore = payload?.itemsBefore() ?: 0,
                    prevKey = payload?.prevKey(),
                    nextKey = payload?.nextKey(),
                    data = payload?.items ?: listOf()
            )
        } catch (e: Exception) {
            // Every Exception lands here, including errors from the callbacks or pageCount, and
            // Paging receives it as LoadResult.Error.
            val errorResult = LoadResult.Error<Int, T>(e)
            errorResult.throwable.printStackTrace()
            return errorResult
        }
    }

    /**
     * Carries the position a source was built with: the requested page, its items, and the totals
     * used to resolve the refresh key.
     */
    class LoadParams<T: Any>(
            val requestedPage: Int,
            val itemList: List<T>,
            val totalItemCount: Int,
            val itemPerPage: Int
    ) : PayloadBase<T>(itemList) {

        override fun totalItemCount(): Int = totalItemCount

        override fun itemPerPage(): Int = itemPerPage

        override fun requestedPage(): Int = requestedPage
    }

    @Suppress("MemberVisibilityCanBePrivate", "unused")
    sealed class LoadMode {
        // Keys run from the last page down to the first
        object AppendMode: LoadMode()
        // Keys run from the first page up to the last
        object PrependMode: LoadMode()
    }

    abstract class PayloadBase<T: Any>(val items: List<T>) {
        abstract fun totalItemCount(): Int

        abstract fun itemPerPage(): Int

        abstract fun requestedPage(): Int

        /**
         * Ceiling division: 25 items at 10 per page gives 2 + 1 = 3 pages. An itemPerPage of 0
         * throws ArithmeticException.
         */
        fun pageCount(): Int = totalItemCount().div(itemPerPage())
                .plus(if (totalItemCount().rem(itemPerPage()) != 0) 1 else 0)

        override fun toString(): String {
            return "Payload(requestedPage=${requestedPage()}, itemPerPage=${itemPerPage()}, " +
                    "totalItemCount=${totalItemCount()}, totalPageCount=${pageCount()}"
        }
    }

    /**
     * Adds the Paging keys and placeholder counts to the page data. Subclasses define which page
     * number counts as the start or the end.
     */
    abstract class DataPayload<T: Any>(
            val requestedPage: Int,
            val itemList: List<T>,
            val totalItemCount: Int,
            val itemPerPage: Int
    ) : PayloadBase<T>(itemList) {
        override fun totalItemCount(): Int = totalItemCount

        override fun itemPerPage(): Int = itemPerPage

        override fun requestedPage(): Int = requestedPage

        abstract fun itemsBefore(): Int

        abstract fun itemsAfter(): Int

        abstract fun nextKey(): Int?

        abstract fun prevKey(): Int?

        abstract fun isEndPage(): Boolean

        abstract fun isStartPage(): Boolean

        override fun toString(): String {
            return "DataPayload(requestedPage=${requestedPage()}, itemCount=${totalItemCount()}," +
                    " itemPerPage=${itemPerPage()}, items=${itemList.size}," +
                    " isStartPage=${isStartPage()}, isEndPage=${isEndPage()}," +
                    " nextKey=${nextKey()}, prevKey=${prevKey()}," +
                    " itemsBefore=${itemsBefore()}, itemsAfter=${itemsAfter()})"
        }
    }

    /**
     * Numbers pages upward from 1. Example: 25 items at 10 per page, page 2 gives itemsBefore 10,
     * itemsAfter 5 and keys 1 and 3.
     */
    class AppendPayload<T: Any>(
            requestedPage: Int,
            itemList: List<T>,
            totalItemCount: Int,
            itemPerPage: Int
    ) : DataPayload<T>(requestedPage, itemList, totalItemCount, itemPerPage) {
        override fun itemsBefore(): Int = if (isStartPage()) 0 else (requestedPage - 1).times(itemPerPage)

        /**
         * The totalItemCount == 0 check prevents a negative count. With 0 items pageCount is 0, so
         * page 1 is never the end page.
         */
        override fun itemsAfter(): Int = if (isEndPage() || totalItemCount == 0) 0
        else (totalItemCount - requestedPage * itemPerPage)

        /**
         * An empty item list also stops forward paging, even before the last page number.
         */
        override fun nextKey(): Int? = if (!isEndPage() && itemList.isNotEmpty()) (requestedPage + 1) else null

        override fun prevKey(): Int? = if (isStartPage()) null else (requestedPage - 1)

        override fun isEndPage(): Boolean = pageCount() == requestedPage

        override fun isStartPage(): Boolean = requestedPage == 1
    }

    /**
     * Numbers pages downward. The highest page is the start and holds the remainder, so with 25
     * items at 10 per page, page 3 holds 5 items, page 2 holds 10 and page 1 holds the last 10.
     */
    class PrependPayload<T: Any>(
            requestedPage: Int,
            itemList: List<T>,
            totalItemCount: Int,
            itemPerPage: Int
    ) : DataPayload<T>(requestedPage, itemList, totalItemCount, itemPerPage) {
        /**
         * Remainder page plus the full pages above this one. Example (25, 10, page 2): 5 + 0 × 10
         * = 5 items before.
         */
        override fun itemsBefore(): Int = if (isStartPage()) 0
        else ((totalItemCount - (pageCount() - 1) * itemPerPage) + (pageCount() - 1 - requestedPage) * itemPerPage)

        /**
         * Example (25, 10, page 2): 25 - (5 + 1 × 10) = 10 items after.
         */
        override fun itemsAfter(): Int = if (isEndPage()) 0
        else (totalItemCount - ((totalItemCount - (pageCount() - 1) * itemPerPage) +
                (pageCount() - 1 - requestedPage + 1) * itemPerPage))

        override fun nextKey(): Int? = if (!isEndPage() && itemList.isNotEmpty()) (requestedPage - 1) else null

        override fun prevKey(): Int? = if (isStartPage()) null else (requestedPage + 1)

        override fun isEndPage(): Boolean = requestedPage == 1

        override fun isStartPage(): Boolean = requestedPage == pageCount()
    }

    /**
     * Cancels the pending job before raising the flag. Listeners that fire later see canceled and
     * close their flow without a result.
     */
    fun cancel() {
        // Cancel pending load
        coroutineJob?.cancel()
        canceled = true
    }

    /**
     * AppendMode pairs with PrependPayload, whose nextKey counts down, matching the descending
     * keys getRefreshKey computes for that mode. PrependMode pairs with AppendPayload, whose keys
     * ascend.
     */
    protected fun createPayload(requestedPage: Int, items: List<T>, totalItemCount: Int, itemPerPage: Int): DataPayload<T> {
        return when(loadMode) {
            LoadMode.AppendMode-> {
                PrependPayload(requestedPage, items, totalItemCount, itemPerPage)
            }
            LoadMode.PrependMode-> {
                AppendPayload(requestedPage, items, totalItemCount, itemPerPage)
            }
        }
    }
}
