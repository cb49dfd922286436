/*
 * Declares the TMDb endpoints as Retrofit suspend calls, whose implementation Retrofit generates
 * by resolving each relative path against its configured base URL. Each call returns a Response
 * wrapper, so callers check the status and body themselves instead of catching HTTP error codes.
 * Endpoints with a stream_type segment serve both movies and TV, while fixed paths serve only one
 * kind.
 */
package app.tmdb.retriever

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import tv.solvinia.stream.tmdb.response.ContentRatingsResponse
import tv.solvinia.stream.tmdb.response.CreditResponse
import tv.solvinia.stream.tmdb.response.DetailResponse
import tv.solvinia.stream.tmdb.response.DiscoverMovieResponse
import tv.solvinia.stream.tmdb.response.ImagesResponse
import tv.solvinia.stream.tmdb.response.RecommendationMovieResponse
import tv.solvinia.stream.tmdb.response.RecommendationTvResponse
import tv.solvinia.stream.tmdb.response.ReleaseDatesResponse
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse
import tv.solvinia.stream.tmdb.response.VideoResponse

/**
 * suspend 함수는 코틀린 코루틴 기능을 지원하는 네트워크 호출을 하기 위해 사용된다.
 * 이 함수는 일시 중지 가능하므로 오래 걸리는 작업이 완료될 때까지 해당 코루틴을 중지한다.
 */
interface TmdbApi {

    /**
     * page goes into the query string, so id 550 and page 2 request
     * movie/550/recommendations?page=2.
     */
    @GET("movie/{id}/recommendations")
    suspend fun fetchMovieRecommendations(
        @Path("id") id: Int,
        @Query("page") page: Int
    ): Response<RecommendationMovieResponse>

    @GET("tv/{id}/recommendations")
    suspend fun fetchTvRecommendations(
        @Path("id") id: Int,
        @Query("page") page: Int
    ): Response<RecommendationTvResponse>

    /**
     * stream_type fills the first path segment, so "tv" and 1399 request tv/1399/credits.
     */
    @GET("{stream_type}/{id}/credits")
    suspend fun fetchCredits(
        @Path("stream_type") streamType: String,
        @Path("id") id: Int,
    ): Response<CreditResponse>

    @GET("tv/{id}/season/{season_number}")
    suspend fun fetchSeasonDetail(
        @Path("id") id: Int,
        @Path("season_number") seasonNumber: Int,
    ): Response<SeasonDetailResponse>

    @GET("movie/{id}/release_dates")
    suspend fun fetchReleaseDates(
        @Path("id") id: Int,
    ): Response<ReleaseDatesResponse>

    /**
     * A null language leaves include_video_language out of the URL entirely.
     */
    @GET("{stream_type}/{id}/videos")
    suspend fun fetchVideos(
        @Path("stream_type") streamType: String,
        @Path("id") id: Int,
        @Query("include_video_language") includeVideoLanguage: String?,
    ): Response<VideoResponse>

    @GET("tv/{id}/content_ratings")
    suspend fun fetchContentRatings(@Path("id") id: Int): Response<ContentRatingsResponse>

    /**
     * As with videos, a null value omits include_image_language from the request.
     */
    @GET("{stream_type}/{id}/images")
    suspend fun fetchImages(
        @Path("stream_type") streamType: String,
        @Path("id") id: Int,
        @Query("include_image_language") includeImageLanguage: String?,
    ): Response<ImagesResponse>

    /**
     * language is non-null here, so it is always sent with the detail request.
     */
    @GET("{stream_type}/{id}")
    suspend fun fetchDetail(
        @Path("stream_type") streamType: String,
        @Path("id") id: Int,
        @Query("language") language: String,
    ): Response<DetailResponse>

    /**
     * personId is sent as with_cast, so the results are movies that feature that person.
     */
    @GET("discover/movie")
    suspend fun discoverMovies(
        @Query("with_cast") personId: Int,
        @Query("page") page: Int
    ): Response<DiscoverMovieResponse>
}
