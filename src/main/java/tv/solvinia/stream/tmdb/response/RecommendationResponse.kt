package tv.solvinia.stream.tmdb.response

/**
 * One page of {movie|tv}/{id}/recommendations; the movie and tv bodies differ in their items.
 */
interface RecommendationResponse {
    val page: Int
    val totalPages: Int
    val totalResults: Int
}
