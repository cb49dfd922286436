package app.stream.repository

import app.mapper.mapStreams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.paging.PagingData
import tv.solvinia.stream.model.Stream

/**
 * Each collect re-collects upstream and maps every snapshot before it reaches the collector. No
 * snapshot is cached between collects.
 */
internal class SearchByWeakStreamFlow (
    private val upstream: Flow<PagingData<Stream>>,
    private val repository: StreamRepository
) : Flow<PagingData<Stream>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) {
        upstream.collect(SearchByWeakStreamFlowCollector(collector, repository))
    }

    /**
     * Maps each received snapshot with the repository's database and server list
     * and passes the result to the downstream collector.
     */
    class SearchByWeakStreamFlowCollector<T>(
        private val downstream: FlowCollector<PagingData<Stream>>,
        private val repository: StreamRepository,
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // Only the PagingData class is checked by this cast. Any other value throws
            // ClassCastException.
            val resolved: PagingData<Stream> = value as PagingData<Stream>
            val payloadResolved = resolved.mapStreams(
                repository.vodDatabase,
                repository.serverList()
            )
            downstream.emit(payloadResolved)
        }
    }
}
