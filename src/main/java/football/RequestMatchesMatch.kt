/*
 * Requests one match by id from either the playing or the played endpoint and reports the parsed
 * result or an error to the listener hub's matches dispatcher, tagged with matchId and requestId.
 * Parsing walks a fixed chain of tour, tour_season, competition, season, discipline, gender and
 * round, then builds a MatchesMatch from head info plus one season holding one round. The round's
 * matches come from a list that may be an object or an array, and each holds match as an object or
 * an array. Any missing link in the chain or other exception yields null, which the caller reports
 * as an AuthError around the raw JSON.
 */
package football

import app.net.error.AuthError
import app.mapper.parseMatch
import org.json.JSONArray
import org.json.JSONObject
import sports.HeadInfoParser
import sports.SportsApi
import sports.match.MatchData
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

suspend fun requestMatchesMatch(
    sportsType: SportsType,
    sportKey: String,
    seasonId: String,
    teamId: String,
    teamName: String,
    oppositeTeamId: String,
    oppositeTeamName: String,
    areaId: String,
    matchId: String,
    isPlaying: Boolean,
    listener: SportsListenerHub,
    requestId: String,
) {
    // Holds the sport key sent as s and passed to loadDataToJson: "soccer" for SOCCER, otherwise
    // the type's sportsKey.
    val gender =
        when (sportsType) {
            SportsType.SOCCER -> "soccer"
            else -> sportsType.sportsKey
        }
    // isPlaying true selects get-matches-playing and false selects get-matches-played; the t
    // parameter is fixed to match and i carries matchId.
    val matchState = if (isPlaying) "get-matches-playing" else "get-matches-played"

    val url =
        "${SportsApi.baseUrl}${TeamApi.teamBaseUrl}/$matchState?s=$gender&t=match&i=$matchId"

    MClog.d("TeamSportsApi", "getMatches url: ${url}")

    val resp = SportsApi.loadDataToJson(gender, url)
    if (resp.error != null) {
        MClog.r("TeamSports", "requestMatchesMatch error - ${resp.error}")
        listener.matchesDispatcher.onMatchesMatchError(matchId, requestId, resp.error)
        return
    }

    val data = parseMatchesMatch(sportsType, resp.json)
    if (data != null) {
        listener.matchesDispatcher.onMatchesMatch(matchId, requestId, data)
    } else {
        // A response that arrived but failed to parse is reported as an AuthError built from the
        // raw JSON, through the same error callback as a transport error.
        listener.matchesDispatcher.onMatchesMatchError(matchId, requestId, AuthError(resp.json))
    }
}

private fun parseMatchesMatch(
    sportsType: SportsType,
    json: String,
): MatchesMatch? {
    try {
        val obj = JSONObject(json)
        val dataObj = obj.getJSONObject("datasportsgroup")
        val headInfo = HeadInfoParser.parseHeadInfo(dataObj)

        // Each getJSONObject throws if its key is missing or not an object, so the whole chain
        // must be present down to round; otherwise the catch below returns null.
        val tourObj = dataObj.getJSONObject("tour")
        val tourSeasonObj = tourObj.getJSONObject("tour_season")
        val compObj = tourSeasonObj.getJSONObject("competition")
        val seasonObj = compObj.getJSONObject("season")
        val discObj = seasonObj.getJSONObject("discipline")
        val genderObj = discObj.getJSONObject("gender")
        val roundObj = genderObj.getJSONObject("round")
        val matches = ArrayList<MatchData>()

        /* round - with match list */
        if (roundObj.has("list")) {
            // A round without a list key is not an error: matches stays empty and the round is
            // still built.
            val listObj = roundObj.get("list")
            when (listObj) {
                is JSONObject -> {
                    val matchObj = listObj.get("match")
                    when (matchObj) {
                        is JSONObject -> matches.add(parseMatch(sportsType, matchObj))
                        is JSONArray -> {
                            for (i in 0 until matchObj.length()) {
                                matches.add(parseMatch(sportsType, matchObj.getJSONObject(i)))
                            }
                        }
                    }
                }

                is JSONArray -> {
                    /* sometime list is not JSONObject but JSONArray */
                    for (i in 0 until listObj.length()) {
                        // Each array element must be an object with a match key, whose value is
                        // handled like the object case: one match or an array of them, all
                        // appended in order.
                        val matchObj = listObj.getJSONObject(i).get("match")
                        when (matchObj) {
                            is JSONObject -> matches.add(parseMatch(sportsType, matchObj))
                            is JSONArray -> {
                                for (i in 0 until matchObj.length()) {
                                    matches.add(parseMatch(sportsType, matchObj.getJSONObject(i)))
                                }
                            }
                        }
                    }
                    MClog.e("TeamSportsParser", "parseMatchesMatch list JSONArray - error")
                }
            }
        }

        // A missing round_extra gives empty current and total gameweek strings rather than
        // failing.
        val roundExtra =
            if (roundObj.has("round_extra")) {
                val itemObj = roundObj.getJSONObject("round_extra")
                GameweekExtra(
                    JsonUtils.getString(itemObj, "current_gameweek"),
                    JsonUtils.getString(itemObj, "total_gameweek"),
                )
            } else {
                GameweekExtra("", "")
            }

        // 2: table, 3: cup, 1: anything else or no type given
        val type =
            if (roundObj.has("type")) {
                // The comparison is case-sensitive, so a value such as "Table" falls through to 1.
                when (JsonUtils.getString(roundObj, "type")) {
                    "table" -> 2
                    "cup" -> 3
                    else -> 1
                }
            } else {
                1
            }

        val round =
            MatchesMatchRound(
                roundId = HeadInfoParser.getString(roundObj, "round_id"),
                name = HeadInfoParser.getString(roundObj, "name"),
                startDate = HeadInfoParser.getString(roundObj, "start_date"),
                startTime = HeadInfoParser.getString(roundObj, "start_time"),
                startDateUtc = HeadInfoParser.getString(roundObj, "start_date_utc"),
                startTimeUtc = HeadInfoParser.getString(roundObj, "start_time_utc"),
                endDate = HeadInfoParser.getString(roundObj, "end_date"),
                endTime = HeadInfoParser.getString(roundObj, "end_time"),
                endDateUtc = HeadInfoParser.getString(roundObj, "end_date_utc"),
                endTimeUtc = HeadInfoParser.getString(roundObj, "end_time_utc"),
                type = type,
                roundExtra = roundExtra,
                matches = matches,
            )

        // The season wraps exactly one round; the tour, tour_season, competition, discipline and
        // gender objects are only traversed, and none of their fields are kept.
        val season =
            MatchesMatchSeason(
                seasonId = HeadInfoParser.getString(seasonObj, "season_id"),
                title = HeadInfoParser.getString(seasonObj, "title"),
                startDate = HeadInfoParser.getString(seasonObj, "start_date"),
                endDate = HeadInfoParser.getString(seasonObj, "end_date"),
                originalName = HeadInfoParser.getString(seasonObj, "original_name"),
                logo = HeadInfoParser.getString(seasonObj, "logo"),
                round = round,
            )

        return MatchesMatch(headInfo, season)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
