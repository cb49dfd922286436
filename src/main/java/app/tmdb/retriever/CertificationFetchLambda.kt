/*
 * Selects the rating request by stream type: "movie" fetches release dates, "tv" fetches content
 * ratings, and any other value throws IllegalArgumentException.
 */
package app.tmdb.retriever

import retrofit2.Response

internal class CertificationFetchLambda(
    private val id: Int,
    private val streamType: String,
    private val retriever: TMDbRetriever
) {
    suspend operator fun invoke(): Response<*> = when {
        streamType == "movie" -> {
            // retriever.service must be set before invoke, or the !! throws.
            retriever.service!!.fetchReleaseDates(id)
        }
        streamType == "tv" -> {
            retriever.service!!.fetchContentRatings(id)
        }
        else -> {
            throw IllegalArgumentException("this streamType does not supported: $streamType")
        }
    }
}
