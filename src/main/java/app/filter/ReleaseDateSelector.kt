/*
 * Function object that reads the release date string from a detail response; the value may be
 * null.
 */
package app.filter

import tv.solvinia.stream.tmdb.response.DetailResponse

object ReleaseDateSelector : (DetailResponse) -> String? {
    override fun invoke(response: DetailResponse): String? {
        return response.releaseDate
    }
}
