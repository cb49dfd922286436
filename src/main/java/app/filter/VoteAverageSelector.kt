/*
 * Function object that reads the vote average from a detail response, which may be null.
 */
package app.filter

import tv.solvinia.stream.tmdb.response.DetailResponse

object VoteAverageSelector : (DetailResponse) -> Float? {
    override fun invoke(response: DetailResponse): Float? {
        return response.voteAverage
    }
}
