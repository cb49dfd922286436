package stream.callback

import app.net.error.ApiError
import football.GetTables

/**
 * Both outcomes pass the url back; success adds GetTables, failure an ApiError.
 */
interface QualityCallback {
    fun onQualityLoaded(url: String, quality: GetTables)

    fun onQualityFailed(url: String, error: ApiError)

    /** The tables request's names for the same two events. */
    fun notifyTables(competitionId: String, tables: GetTables) = onQualityLoaded(competitionId, tables)
    fun notifyTablesError(competitionId: String, error: ApiError) = onQualityFailed(competitionId, error)
}
