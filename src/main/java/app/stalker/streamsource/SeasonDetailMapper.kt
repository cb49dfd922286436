/*
 * Builds the FetchResult for one flat-series season by pairing a total-count flow with an episode
 * flow.
 */
package app.stalker.streamsource

import app.filter.SeasonItem
import fetch.FetchResult
import app.mapper.createPagingFlow
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class SeasonDetailMapper(
    private val source: StalkerFlatSeriesStreamSource,
    private val seasonItem: SeasonItem,
    private val result: TMDbRetriever.Result2<SeasonDetailResponse>
) : suspend () -> FetchResult {
    override suspend fun invoke(): FetchResult {
        // Counts distinct comma-separated entries in the title: "a,b,a" gives 2. An empty title
        // still gives 1, because splitting "" yields one empty entry.
        val totalCount = source.title.split(",").distinct().size
        val totalFlow = flowOf(totalCount)
        return FetchResult(
            totalFlow,
            SeasonEpisodeFlow(
                createPagingFlow(pagingSourceFactory = LazyCommaList(source)),
                source, seasonItem, result
            )
        )
    }
}
