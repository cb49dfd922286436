/*
 * Fetches head-to-head data for one team and hands it to the listener hub. fetch builds the
 * request URL from the sport key and team id, then loads JSON through SportsApi. A load error goes
 * straight to head2headDispatcher.onError. Otherwise the "datasportsgroup" object is parsed into
 * header info, per-team win/draw/loss records and the matches between the sides, all wrapped in
 * Head2Head. Any exception while parsing yields null, which is also reported as an error carrying
 * the raw JSON, so each call ends in exactly one onSuccess or onError.
 */
package football

import app.net.error.AuthError
import app.mapper.DataMappers
import org.json.JSONArray
import org.json.JSONObject
import sports.SportsApi
import sports.SportsJsonParser
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

class Head2HeadFetcher(
    private val sportsType: SportsType,
    private val teamId: String,
    private val callback: SportsListenerHub
) {

    suspend fun fetch() {
        // Soccer uses the fixed key "soccer" and every other sport uses its own sportsKey; the
        // same value goes into the "s" query parameter and into loadDataToJson.
        val sportsKey = when (sportsType) {
            SportsType.SOCCER -> "soccer"
            else -> sportsType.sportsKey
        }
        val url = SportsApi.baseUrl + TeamApi.Rankings.teamBaseUrl + "/get-head2head?s=$sportsKey&i=$teamId"
        MClog.d("TeamSportsApi", "getHead2Head url: $url")
        val result = SportsApi.loadDataToJson(sportsKey, url)
        // A non-null error ends the call here, so the parsing below only runs after a load without
        // error.
        result.error?.let { error ->
            MClog.r("TeamSports", "requestHead2Head error - $error")
            callback.head2headDispatcher.onError(teamId, error)
            return
        }
        val json = result.json
        MClog.d("TeamSports", "requestHead2Head json: $json")
        val head2head = try {
            val rootObject = JSONObject(json)
            val league = rootObject.getJSONObject("datasportsgroup")
            val headInfo = SportsJsonParser.parseHeadInfo(league)
            val head2head = league.getJSONObject("head2head")
            val teams = mutableListOf<Head2HeadTeam>()
            // A missing "team" array leaves teams empty instead of failing the whole result.
            if (head2head.has("team") == true) {
                val teamsArray = head2head.getJSONArray("team")
                for (i in 0 until teamsArray.length()) {
                    val jsonValue = teamsArray.getJSONObject(i)
                    val teamId = JsonUtils.getString(jsonValue, "team_id")
                    val teamName = JsonUtils.getString(jsonValue, "team_name")
                    val country = JsonUtils.getString(jsonValue, "team_area")
                    val stats = mutableListOf<StandingRecord>()
                    if (jsonValue.has("stats")) {
                        val statsArray = jsonValue.getJSONArray("stats")
                        for (i in 0 until statsArray.length()) {
                            val statsObject = statsArray.getJSONObject(i)
                            // The stats "type" string becomes a numeric standing type: "home"
                            // gives 2, "away" 3, "neutral" 4 and "total" 5, while any other or
                            // absent value falls back to 1.
                            val standingType = when (SportsJsonParser.getString(statsObject, "type")) {
                                "home" -> 2
                                "away" -> 3
                                "neutral" -> 4
                                "total" -> 5
                                else -> 1
                            }
                            // Matches, wins, draws and losses are kept as the strings read, with
                            // no numeric conversion.
                            val standing = StandingRecord(standingType,
                                SportsJsonParser.getString(statsObject, "matches"),
                                SportsJsonParser.getString(statsObject, "wins"),
                                SportsJsonParser.getString(statsObject, "draws"),
                                SportsJsonParser.getString(statsObject, "losses"))
                            stats.add(standing)
                        }
                    }
                    teams.add(Head2HeadTeam(teamId, teamName, country, stats))
                }
            }
            val leagueData = LeagueData(teams, mutableListOf<Match>().apply {
                if (league.has("head2head_matches") == true) {
                    // get throws when "head2head_matches" has no "match" key, and the catch below
                    // turns that into an error result; a "match" value that is neither an object
                    // nor an array adds no matches.
                    val matchesArray = league.getJSONObject("head2head_matches").get("match")
                    // "match" holds either a single object or an array of objects
                    when (matchesArray) {
                        is JSONObject -> add(DataMappers.parseMatch(sportsType, matchesArray))
                        is JSONArray -> {
                            for (m in 0 until matchesArray.length()) {
                                add(DataMappers.parseMatch(sportsType, matchesArray.getJSONObject(m)))
                            }
                        }
                    }
                }
            })
            Head2Head(headInfo, leagueData)
        } catch (e: Exception) {
            // Any parse failure, such as a missing "datasportsgroup" or "head2head" object, is
            // swallowed here and becomes null.
            e.printStackTrace()
            null
        }
        if (head2head == null) {
            // This teamId is the class property, because the per-team teamId read in the loop
            // exists only inside the try block.
            callback.head2headDispatcher.onError(teamId, AuthError(json))
        } else {
            callback.head2headDispatcher.onSuccess(teamId, head2head)
        }
    }
}
