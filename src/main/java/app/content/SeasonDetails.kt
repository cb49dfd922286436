package app.content

import app.filter.SeasonItem
import app.tmdb.retriever.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

/**
 * Looks up one season of a TMDb series. The outcome is handed back as it came: Success with the
 * response, or Failure with its message.
 */
suspend fun TMDbRetriever.loadSeason(
    tmdbId: Int,
    seasonNumber: Int,
    season: SeasonItem,
): TMDbRetriever.Result2<SeasonDetailResponse> {
    val result = when (val response = fetchSeasonDetail(tmdbId, seasonNumber)) {
        is TMDbRetriever.Result.Success -> TMDbRetriever.Result2.Success(response.data)
        is TMDbRetriever.Result.Failure -> TMDbRetriever.Result2.Failure(response.exception)
    }
    // A found season brings its own poster to the item.
    season.applyExternalDetail(result)
    return result
}

/** The TMDb detail of [season], or null when the lookup fails. */
suspend fun fetchSeasonDetail(
    retriever: TMDbRetriever,
    tmdbId: Int,
    seasonNumber: Int,
    season: SeasonItem,
): TMDbRetriever.Result2.Success<SeasonDetailResponse>? =
    retriever.loadSeason(tmdbId, seasonNumber, season) as? TMDbRetriever.Result2.Success

object SeasonDetailFetcher {
    suspend fun fetch(
        retriever: TMDbRetriever,
        tmdbId: Int,
        seasonNumber: Int,
        season: SeasonItem,
    ): TMDbRetriever.Result2.Success<SeasonDetailResponse>? =
        fetchSeasonDetail(retriever, tmdbId, seasonNumber, season)
}
