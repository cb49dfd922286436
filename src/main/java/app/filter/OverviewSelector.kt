/*
 * Function object that picks the overview text from a detail response, which may be null.
 */
package app.filter

import tv.solvinia.stream.tmdb.response.DetailResponse

object OverviewSelector : (DetailResponse) -> String? {
    override fun invoke(response: DetailResponse): String? {
        return response.overview
    }
}
