package app.filter

/**
 * Asks the season's handler whether the season is newly added; the answer may be null.
 */
class SeasonNewlyAddedJob(private val season: SeasonItem) {
    suspend fun isNewlyAdded(): Boolean? {
        return season.handler.isNewlyAdded(season)
    }
}
