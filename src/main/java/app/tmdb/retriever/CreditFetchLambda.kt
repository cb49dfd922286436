/*
 * Wraps one credits request; when invoked, streamType and id go straight into the credits endpoint
 * path.
 */
package app.tmdb.retriever

import retrofit2.Response
import tv.solvinia.stream.tmdb.response.CreditResponse

internal class CreditFetchLambda(
    private val retriever: TMDbRetriever,
    private val streamType: String,
    private val id: Int,
) {
    suspend operator fun invoke()
            : Response<CreditResponse> = retriever.service!!.fetchCredits(streamType, id)
}
