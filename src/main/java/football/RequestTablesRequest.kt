/*
 * Loads the standings tables for one competition and walks the fixed nesting datasportsgroup,
 * tour, tour_season, competition, season, round. Each group found becomes a StatsGroup, and the
 * resulting GetTables goes to the hub's table dispatcher. Transport errors are reported at once; a
 * missing level or any parse exception yields null data and an error built from the raw JSON.
 */
package football

import app.net.error.AuthError
import app.mapper.DataMappers
import org.json.JSONArray
import org.json.JSONObject
import sports.SportsApi
import sports.SportsJsonParser
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.MClog
import app.mobile.Helpers

internal class RequestTablesRequest(
    private val sportsType: SportsType,
    private val competitionId: String,
    private val callback: SportsListenerHub
) {
    suspend fun requestTables() {
        val sports = if (sportsType == SportsType.SOCCER) "soccer" else sportsType.sportsKey
        // The competition id is placed into the query string unencoded, after s= and the sport
        // key.
        val url = "${SportsApi.baseUrl + TeamApi.Rankings.teamBaseUrl}/get-tables?s=${sports}&i=${competitionId}"
        Helpers.logDebug("getTables url: ", url, "TeamSportsApi")
        val result = SportsApi.loadDataToJson(sports, url)

        val error = result.error
        if (error != null) {
            MClog.r("TeamSports", "requestTables error - " + error)
            callback.tableDispatcher.notifyTablesError(competitionId, error)
            return
        }
        val json = result.json
        MClog.d("TeamSports", "requestTables json: $json");

        var tableData: GetTables? = null

        try {
            val rootReader = JSONObject(json)
            val dataObject = rootReader.getJSONObject("datasportsgroup")
            val headInfo = SportsJsonParser.HeadInfoParser.parseHeadInfo(dataObject)
            val tourReader = dataObject.getJSONObject("tour")
            val seasonReader = tourReader.getJSONObject("tour_season")

            val competitionReader = seasonReader.getJSONObject("competition")
            val seasonEntryReader = competitionReader.getJSONObject("season")

            val roundReader = seasonEntryReader.getJSONObject("round")

            val rounds = mutableListOf<StatsGroup>()

            // Without a list field the round itself is parsed as the single group, and null is
            // returned so that neither branch below adds it a second time.
            val listObj = if(roundReader.has("list")) {
                roundReader.get("list")
            } else {
                MClog.d("TeamSportsParser", "parseTables has no list field - json: $json")
                rounds.add(DataMappers.parseGroup(roundReader))
                null
            }

            // A single list object is parsed from the round itself
            if (listObj is JSONObject) {
                // A list given as a single object is not parsed itself; the enclosing round is
                // parsed instead.
                rounds.add(DataMappers.parseGroup(roundReader))
            } else if (listObj is JSONArray) {
                // Each array element becomes its own group; a non-object element throws and
                // discards the whole table.
                repeat(listObj.length()) { index ->
                    val item = listObj.getJSONObject(index)
                    rounds.add(DataMappers.parseGroup(item))
                }
            }
            // A list value that is neither an object nor an array adds nothing, so the tables are
            // delivered with an empty group list rather than as an error.
            tableData = GetTables(headInfo, rounds)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (tableData != null) {
            callback.tableDispatcher.notifyTables(competitionId, tableData)
        } else {
            callback.tableDispatcher.notifyTablesError(competitionId, AuthError(json))
        }
    }
}
