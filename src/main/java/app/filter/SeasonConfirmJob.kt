/*
 * Asks the season's own handler to confirm that season and returns the fetch result.
 */
package app.filter

import fetch.FetchResult

class SeasonConfirmJob(private val season: SeasonItem) {
    suspend fun confirm(): FetchResult? {
        return season.handler.confirm(season)
    }
}
