package app.stalker.streamsource

import app.filter.SeasonItem
import app.flow.CombinedFlow
import app.mapper.createPagingFlow
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class SeasonDetailMapper(
    private val source: StalkerFlatSeriesStreamSource,
    private val seasonItem: SeasonItem,
    private val result: TMDbRetriever.Result<SeasonDetailResponse>
) : suspend () -> CombinedFlow {
    override suspend fun invoke(): CombinedFlow {
        // Counts distinct comma-separated entries in the title, so "a,b,b,c" gives 3.
        val totalCount = source.title.split(",").distinct().size
        // The total is emitted once, before any paging.
        val totalFlow = flowOf(totalCount)
        return CombinedFlow(
            totalFlow,
            SeasonEpisodeFlow(
                createPagingFlow(pagingSourceFactory = SeasonPagingSourceFactory(source)),
                source, seasonItem, result
            )
        )
    }
}
