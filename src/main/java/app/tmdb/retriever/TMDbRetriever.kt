/*
 * Wraps a nullable Retrofit API service so that each TMDb request returns a Result instead of
 * throwing on HTTP errors. Every fetch method first checks the service, and when it is null
 * returns Failure with ERROR_TMDB_NOT_ALLOWED without making any call. Otherwise it hands execute
 * a block that produces a Retrofit Response, and execute turns a successful non-null body into
 * Success and anything else into Failure carrying a message.
 */
package app.tmdb.retriever

import app.content.ContentType2 as ContentType
import java.util.Locale
import retrofit2.HttpException
import retrofit2.Response
import tv.solvinia.stream.tmdb.response.CreditResponse
import tv.solvinia.stream.tmdb.response.DetailResponse
import tv.solvinia.stream.tmdb.response.DiscoverMovieResponse
import tv.solvinia.stream.tmdb.response.ImagesResponse
import tv.solvinia.stream.tmdb.response.RecommendationResponse
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse
import tv.solvinia.stream.tmdb.response.VideoResponse

/**
 * A null service makes every fetch return Failure without running any request.
 */
class TMDbRetriever(internal val service: TmdbApi?, val locale: Locale) {

    /**
     * Success is bounded to non-null data, which is why execute cannot wrap a null body in it.
     */
    sealed class Result<out T> {
        data class Success<T : Any>(val data: T) : Result<T>()
        data class Failure(val exception: String) : Result<Nothing>()
    }

    /**
     * A fetch outcome as handed on to the stream sources: Success with the body, or Failure with a
     * message.
     */
    sealed class Result2<out T> {
        data class Success<T>(val data: T) : Result2<T>()
        data class Failure(val exception: String) : Result2<Nothing>()
    }

    // Runs a Retrofit call and maps HTTP errors and empty bodies to Failure.
    suspend fun <T> execute(block: suspend () -> Response<T>): Result<T> {
        // Only HttpException is caught, so any other exception thrown by the block reaches the
        // caller instead of becoming a Failure.
        return try {
            val response = block()
            if (response.isSuccessful) {
                // Success requires a non-null value, so a successful response with no body is
                // reported as a Failure.
                when (val body = response.body()) {
                    null -> {
                        val message = "response body must not be null"
                        Result.Failure(message)
                    }

                    else -> Result.Success(body)
                }
            } else {
                // A non-successful status is reported with the response's HTTP status message, not
                // its error body.
                Result.Failure(response.message())
            }
        } catch (cause: HttpException) {
            // The Failure text is the exception's toString, so it includes the exception class
            // name.
            Result.Failure(cause.toString())
        }
    }

    /**
     * The star-projected result means callers must cast the Success data to the expected response
     * type.
     */
    suspend fun fetchWithKey(id: Int, key: String): Result<*> {
        // Whatever CertificationFetchLambda's invoke returns must be a Retrofit Response, because
        // execute only accepts a block producing one.
        return service?.let { execute { CertificationFetchLambda(id, key, this@TMDbRetriever)() } }
            ?: Result.Failure(ERROR_TMDB_NOT_ALLOWED)
    }

    suspend fun fetchWithToken(id: Int, token: String): Result<*> {
        return service?.let { execute { CreditFetchLambda(this@TMDbRetriever, token, id)() } }
            ?: Result.Failure(ERROR_TMDB_NOT_ALLOWED)
    }

    suspend fun fetchDetail(
        type: String,
        id: Int,
        key: String
    ): Result<DetailResponse> {
        return service?.let {
            execute {
                service.fetchDetail(
                    type,
                    id,
                    key
                )
            }
        } ?: Result.Failure(ERROR_TMDB_NOT_ALLOWED)
    }

    /** The cast and crew of a "movie" or "tv" entry. */
    suspend fun fetchCredits(type: String, id: Int): Result<CreditResponse> {
        // Inside let, this still refers to the retriever, because let exposes the service as it
        // rather than as this.
        return service?.let { execute { CreditFetchLambda(this, type, id)() } }
            ?: Result.Failure(ERROR_TMDB_NOT_ALLOWED)
    }

    suspend fun fetchImage(type: String, id: Int, key: String?): Result<ImagesResponse> {
        // A null key is forwarded to the service unchanged.
        return service?.let { execute { service.fetchImages(type, id, key) } }
            ?: Result.Failure(ERROR_TMDB_NOT_ALLOWED)
    }

    suspend fun fetchMovieWithCast(personId: Int, page: Int): Result<DiscoverMovieResponse> {
        return service?.let {
            execute {
                service.discoverMovies(personId, page)
            }
        } ?: Result.Failure(ERROR_TMDB_NOT_ALLOWED)
    }

    suspend fun fetchRecommendations(
        content: ContentType,
        tmdbId: Int,
        page: Int
    ): Result<RecommendationResponse> {
        return service?.let {
            execute {
                // The content's subtype picks the endpoint: MovieContent goes to the movie
                // recommendations call and EmptyContent2 to the tv recommendations call.
                when (content) {
                    is ContentType.MovieContent -> {
                        service.fetchMovieRecommendations(
                            tmdbId,
                            page,
                        )
                    }

                    is ContentType.EmptyContent2 -> {
                        service.fetchTvRecommendations(
                            tmdbId,
                            page
                        )
                    }

                    else -> {
                        // Any other ContentType throws here, inside execute, and is not caught
                        // there because it is not an HttpException.
                        throw IllegalArgumentException("$content tmdb not be supported")
                    }

                }
            }
        } ?: Result.Failure(ERROR_TMDB_NOT_ALLOWED)
    }

    suspend fun fetchSeasonDetail(
        seriesId: Int,
        seasonNumber: Int
    ): Result<SeasonDetailResponse> {
        return service?.let {
            execute {
                service.fetchSeasonDetail(
                    seriesId,
                    seasonNumber
                )
            }
        } ?: Result.Failure(ERROR_TMDB_NOT_ALLOWED)
    }

    suspend fun fetchVideo(
        type: String,
        id: Int,
        key: String?
    ): Result<VideoResponse> {
        return service?.let {
            execute {
                // As in fetchImage, a null key is forwarded to the service as is.
                service.fetchVideos(
                    type,
                    id,
                    key,
                )
            }
        } ?: Result.Failure(ERROR_TMDB_NOT_ALLOWED)
    }

    companion object {
        /**
         * This text is the Failure message for every fetch when service is null, so callers can
         * compare against it to tell a disabled API from a failed request.
         */
        const val ERROR_TMDB_NOT_ALLOWED = "tmdb api does not allowed"
    }

}
