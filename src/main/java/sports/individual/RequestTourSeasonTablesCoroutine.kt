/*
 * Fetches a tour season's standings table, parses the JSON reply and reports the outcome through
 * callback.tableForwarder, keyed by tourSeasonId. A load error or any parsing exception ends in a
 * failure notice; otherwise head info and standings go out together as one GetTourSeasonTables.
 */
package sports.individual

import app.net.error.AuthError
import org.json.JSONArray
import org.json.JSONObject
import sports.SportsApi
import sports.SportsJsonParser
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.MClog

/**
 * Request tour season standings/table data
 */
suspend fun requestTourSeasonTables(
    sportsType: SportsType,
    tourSeasonId: String,
    callback: SportsListeners,
) {
    val index = IndividualSportsConfig.DEFAULT_INDEX
    // SOCCER is sent as the literal "soccer"; every other type uses its own sportsKey, which also
    // keys the load call.
    val sportsKey = when (sportsType) {
        SportsType.SOCCER -> "soccer"
        else -> sportsType.sportsKey
    }
    val url = "${SportsApi.aloysBaseUrl}${IndividualSportsConfig.Urls.individualUrl}/get-tables?s=${sportsKey}&t=tour_season&i=${tourSeasonId}"
    MClog.d("IndividualSportsApi", "getTables url: $url")
    
    val result = SportsApi.loadDataToJson(sportsKey, url)
    // A load error returns here, so no parsing or second notification follows.
    result.error?.let {
        callback.tableForwarder.notifyFailure(tourSeasonId, it)
        return
    }

    val jsonData = result.json
    
    MClog.d("IndividualSports", "requestTourSeasonTables json: $jsonData")
    
    // Any exception, such as a missing datasportsgroup, tour or tour_season object, turns the
    // result into null.
    val tables = try {
        val root = JSONObject(jsonData)
        val data = root.getJSONObject("datasportsgroup")
        
        // Parse head info
        val headInfo = SportsJsonParser.parseHeadInfo(data)
        
        // Parse standings from tour.tour_season.total.table
        val tour = data.getJSONObject("tour")
        val tourSeason = tour.getJSONObject("tour_season")
        val standings = mutableListOf<TourSeasonRanking>()
        
        // Without total or table the standings stay empty, yet the result still counts as success.
        if (tourSeason.has("total")) {
            val total = tourSeason.getJSONObject("total")
            if (total.has("table")) {
                // The table field may hold one record or an array of records; any other type adds
                // nothing.
                val tableObj = total.get("table")
                if (tableObj is JSONObject) {
                    // Single standing record
                    standings.add(IndividualSportsParser.parseStanding(tableObj))
                } else if (tableObj is JSONArray) {
                    // Array of standings
                    for (i in 0 until tableObj.length()) {
                        standings.add(IndividualSportsParser.parseStanding(tableObj.getJSONObject(i)))
                    }
                }
            }
        }
        
        GetTourSeasonTables(headInfo, standings)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    if (tables != null) {
        callback.tableForwarder.notifySuccess(tourSeasonId, tables)
    } else {
        // The failure carries the raw reply text wrapped in AuthError.
        callback.tableForwarder.notifyFailure(tourSeasonId, AuthError(jsonData))
    }
}
