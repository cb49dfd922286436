package app.content

import androidx.paging.PagingSource
import androidx.paging.PagingState

/**
 * Pages a list that is already loaded: every load returns the whole list as one page with no
 * neighbours.
 */
class ListPagingSource<T : Any>(
    private val payload: List<T>,
) : PagingSource<Int, T>() {
    override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        return LoadResult.Page(
            payload,
            null,
            null,
            Int.MIN_VALUE,
            Int.MIN_VALUE,
        )
    }
}
