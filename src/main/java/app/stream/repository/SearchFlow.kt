package app.stream.repository

import app.mapper.mapStreams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import h1.PagingSnapshot
import tv.solvinia.stream.model.Stream

/**
 * Each collect re-collects upstream, and every snapshot is mapped before it reaches the collector.
 * Nothing is cached.
 */
internal class SearchFlow (
    private val upstream: Flow<PagingSnapshot<Stream>>,
    private val repository: StreamRepository
) : Flow<PagingSnapshot<Stream>> {
    override suspend fun collect(collector: FlowCollector<PagingSnapshot<Stream>>) {
        upstream.collect(SearchFlowCollector(collector, repository))
    }

    /**
     * Maps each received snapshot with the repository's database and server list
     * and passes the result to the downstream collector.
     */
    class SearchFlowCollector<T>(
        private val downstream: FlowCollector<PagingSnapshot<Stream>>,
        private val repository: StreamRepository,
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // The cast checks only the PagingSnapshot class. A value of another class throws
            // ClassCastException here.
            val resolved: PagingSnapshot<Stream> = value as PagingSnapshot<Stream>
            val payloadResolved = resolved.mapStreams(
                repository.vodDatabase,
                repository.serverList()
            )
            downstream.emit(payloadResolved)
        }
    }
}
