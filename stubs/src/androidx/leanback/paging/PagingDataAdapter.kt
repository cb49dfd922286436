// Stand-in for leanback-paging's PagingDataAdapter (not served): a leanback ObjectAdapter fed through paging-common's PagingDataPresenter; each page change is reported as a full change instead of diffing items.
package androidx.leanback.paging

import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

class PagingDataAdapter<T : Any> : ObjectAdapter {

    constructor(presenter: Presenter, @Suppress("UNUSED_PARAMETER") diffCallback: DiffUtil.ItemCallback<T>) : super(presenter)

    constructor(presenterSelector: PresenterSelector, @Suppress("UNUSED_PARAMETER") diffCallback: DiffUtil.ItemCallback<T>) : super(presenterSelector)

    private val pagingPresenter = object : PagingDataPresenter<T>(Dispatchers.Main) {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {
            notifyChanged()
        }
    }

    /** Shows the pages of [pagingData]; suspends while they keep coming. */
    suspend fun submitData(pagingData: PagingData<T>) {
        pagingPresenter.collectFrom(pagingData)
    }

    /** The load states of the shown data, as they change. */
    val loadStateFlow: Flow<CombinedLoadStates> = pagingPresenter.loadStateFlow.filterNotNull()

    /** Retries the last failed load. */
    fun retry() {
        pagingPresenter.retry()
    }

    override fun size(): Int = pagingPresenter.size

    override fun get(position: Int): Any? = pagingPresenter[position]
}
