package app.stream.repository

import app.mapper.mapStreams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.paging.PagingData
import tv.solvinia.stream.model.Stream

/**
 * Each collect re-collects upstream, and every snapshot is mapped before it reaches the collector.
 * Nothing is cached.
 */
internal class SearchFlow (
    private val upstream: Flow<PagingData<Stream>>,
    private val repository: StreamRepository
) : Flow<PagingData<Stream>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) {
        upstream.collect(SearchFlowCollector(collector, repository))
    }

    /**
     * Maps each received snapshot with the repository's database and server list
     * and passes the result to the downstream collector.
     */
    class SearchFlowCollector<T>(
        private val downstream: FlowCollector<PagingData<Stream>>,
        private val repository: StreamRepository,
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // The cast checks only the PagingData class. A value of another class throws
            // ClassCastException here.
            val resolved: PagingData<Stream> = value as PagingData<Stream>
            val payloadResolved = resolved.mapStreams(
                repository.vodDatabase,
                repository.serverList()
            )
            downstream.emit(payloadResolved)
        }
    }
}
