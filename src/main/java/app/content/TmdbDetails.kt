package app.content

import app.tmdb.retriever.TMDbRetriever
import java.util.Locale
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Person
import tv.solvinia.stream.model.WeakStream
import tv.solvinia.stream.tmdb.response.RecommendationMovieResponse
import tv.solvinia.stream.tmdb.response.RecommendationTvResponse

/** The language TMDb answers in when the viewer's language has no text. */
private const val FALLBACK_LANGUAGE = "en-US"

/**
 * Fills the plot, rating, release date and duration of [detail] from TMDb: first in [locale]'s
 * language, then in English for whatever that left empty; and its cast from TMDb's credits (in
 * billing order, each with the character played) when TMDb lists any; its recommended titles from
 * TMDb's recommendations. [mediaType] is "movie" or
 * "tv". A detail with no TMDb id (-1) keeps the values its source gave.
 */
suspend fun TMDbRetriever.resolveDetail(tmdbId: Int, locale: Locale, detail: Detail, mediaType: String) {
    if (tmdbId == -1) return
    val result = fetchDetail(mediaType, tmdbId, locale.toLanguageTag())
    detail.refresh(result) { fetchDetail(mediaType, tmdbId, FALLBACK_LANGUAGE) }
    val credits = fetchCredits(mediaType, tmdbId)
    if (credits is TMDbRetriever.Result.Success && credits.data.cast.isNotEmpty()) {
        detail.resolvedCast = credits.data.cast.sortedBy { it.order }
            .map { Person(it.id, it.name, it.profilePath, it.character) }
    }
    // TMDb's YouTube trailers (in the viewer's language or none) join the source's own.
    val videos = fetchVideo(mediaType, tmdbId, "${locale.language},null")
    if (videos is TMDbRetriever.Result.Success) {
        val keys = videos.data.results.filter { it.site == "YouTube" && it.type == "Trailer" }.map { it.key }
        detail.resolvedTrailers = (detail.resolvedTrailers.orEmpty() + keys).distinct()
    }
    // TMDb's recommendations of the same kind (their first page) fill the detail's recommended row.
    val content = if (mediaType == "tv") ContentType2.EmptyContent2.instance else ContentType2.MovieContent.instance
    val recommended = fetchRecommendations(content, tmdbId, 1)
    if (recommended is TMDbRetriever.Result.Success) {
        detail.resolvedStreams = when (val data = recommended.data) {
            is RecommendationMovieResponse -> data.results.map { WeakStream(it.id, it.title.orEmpty(), Image(uri = it.posterPath.orEmpty())) }
            is RecommendationTvResponse -> data.results.map { WeakStream(it.id, it.name.orEmpty(), Image(uri = it.posterPath.orEmpty())) }
            else -> detail.resolvedStreams
        }
    }
}

/**
 * [resolveDetail] with the media type taken from the detail's stream type: movies as "movie",
 * series as "tv". [categoryId] names the category the detail was opened from; the lookup does
 * not depend on it.
 */
suspend fun applyTmdbInfo(
    retriever: TMDbRetriever,
    tmdbId: Int,
    locale: Locale,
    detail: Detail,
    categoryId: Any?,
) {
    val mediaType = if (detail.identifier.streamType is ContentType2.EmptyContent2) "tv" else "movie"
    retriever.resolveDetail(tmdbId, locale, detail, mediaType)
}
