/*
 * Turns a paged flow of content rows from a search into a paged flow of Streams. Collecting it
 * collects the pager through a wrapping collector. That collector maps each page's rows with
 * SearchMapper, passes along the server and stream type, and sends the result downstream.
 */
package playlist.policy

import catalog.Server
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import media.StreamType
import androidx.paging.PagingData
import app.mapper.mapItems
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Stream

internal class SearchStreamFlow(
    private val pager: Flow<PagingData<VodContentEntity>>,
    private val delegate: PlaylistPolicyDelegate,
    private val server: Server,
    private val streamType: StreamType
) : Flow<PagingData<Stream>> {

    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) {
        val transformingCollector = SearchStreamCollector(collector, delegate, server, streamType)
        pager.collect(transformingCollector)
    }

    private class SearchStreamCollector(
        private val downstream: FlowCollector<PagingData<Stream>>,
        private val delegate: PlaylistPolicyDelegate,
        private val server: Server,
        private val streamType: StreamType
    ) : FlowCollector<PagingData<VodContentEntity>> {
        /**
         * A new SearchMapper is made for every page emitted, and that one mapper handles all rows
         * of the page.
         */
        override suspend fun emit(value: PagingData<VodContentEntity>) {
            val mapper = SearchMapper(delegate, server, streamType)
            downstream.emit(value.mapItems { entity -> mapper.invoke(entity) })
        }
    }
}
