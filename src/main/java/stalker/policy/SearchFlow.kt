/*
 * Wraps a flow of paged VOD entities so that collectors receive pages of Streams instead.
 */
package stalker.policy

import androidx.paging.PagingData
import androidx.paging.map
import app.content.ContentType2
import app.filter.StreamServerItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Stream

class SearchFlow(
    val data: Flow<PagingData<VodContentEntity>>,
    val policy: StalkerPolicyDelegate,
    val filter: StreamServerItem,
    val type: ContentType2,
) : Flow<PagingData<Stream>> {
    /**
     * Each page is mapped item by item. A new SearchGroupLambda is created for every item, so
     * every item costs one group lookup on the IO dispatcher.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) =
        data.collect {
            collector.emit(
                it.map { SearchGroupLambda(policy, filter, type)(it) }
            )
        }
}
