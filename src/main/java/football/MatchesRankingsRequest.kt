/*
 * Fetches the matches ranking for one sport and language, parses the JSON into a GetMatchesRanking
 * and passes it to the listener's matchesDispatcher. Control runs load, then error check, then
 * parse. Each completed call ends in one onError or one onResult, both tagged with the language. A
 * load error and a parse failure both end in onError; a parse failure wraps the raw response text.
 */
package football

import app.net.error.AuthError
import app.mobile.Helpers
import app.mapper.DataMappers
import org.json.JSONArray
import org.json.JSONObject
import sports.SportsApi
import sports.SportsJsonParser
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.MClog

suspend fun requestMatchesRankings(
    sportsType: SportsType,
    competitionId: String,
    seasonId: String,
    parentAreaId: String,
    sportsCode: String,
    roundId: String,
    roundName: String,
    startDate: String,
    language: String,
    listener: SportsListenerHub,
) {
    // SOCCER is spelled out as "soccer"; every other sport uses its own sportsKey, and the same
    // key goes into the URL and into loadDataToJson.
    val sportsKey = when (sportsType) {
        SportsType.SOCCER -> "soccer"
        else -> sportsType.sportsKey
    }
    val type = TeamApi.INITIAL_INDEX
    // The query string carries the sport key, a fixed t=round and the language as i.
    val url = SportsApi.baseUrl + TeamApi.Rankings.teamBaseUrl +
            "/get-matches-ranking?s=$sportsKey&t=round&i=$language"

    Helpers.logDebug("getMatchesRanking url: ", url, "TeamSportsApi")
    val result = SportsApi.loadDataToJson(sportsKey, url)

    // A load error is reported with the language, and the function returns before result.json is
    // read, so the parser never sees a failed response.
    result.error?.let { err ->
        MClog.info("TeamSports", "requestMatchesRankings error - $err")
        listener.matchesDispatcher.onError(language, err)
        return
    }

    val jsonStr = result.json
    // The tree is walked with getJSONObject, which throws when a key is missing or holds another
    // type. The catch below turns any such Exception into null, so one absent level, such as
    // tour_season, drops the whole response instead of giving a partial object.
    val responseData = try {
        val dataObject =
            JSONObject(jsonStr).getJSONObject("datasportsgroup").let { headObject ->
                GetMatchesRanking(
                    headInfo = SportsJsonParser.parseHeadInfo(headObject),
                    season = headObject
                        .getJSONObject("tour").getJSONObject("tour_season")
                        .getJSONObject("competition").getJSONObject("season")
                        .let { seasonObject ->
                            val roundObject = seasonObject
                                .getJSONObject("discipline")
                                .getJSONObject("gender")
                                .getJSONObject("round")

                            // round_extra is optional; without it the round carries a null
                            // roundExtra and neither gameweek string is read.
                            val roundExtra: GameweekExtra? =
                                if (roundObject.has("round_extra")) {
                                    roundObject.getJSONObject("round_extra").let { round_extra ->
                                        GameweekExtra(
                                            currentGameweek = SportsJsonParser.readString(round_extra, "current_gameweek"),
                                            totalGameweek = SportsJsonParser.readString(round_extra, "total_gameweek")
                                        )
                                    }
                                } else {
                                    null
                                }
                            val roundList = mutableListOf<MatchesRankingMatch>()
                            // list may hold one match object or an array of them. An object
                            // becomes a one-item list, an array is mapped element by element
                            // through DataMappers.parseStage, any other value is ignored, and a
                            // missing list leaves matches empty. An array element that is not an
                            // object makes getJSONObject throw, which fails the whole parse.
                            if (roundObject.has("list")) {
                                when(val list = roundObject.get("list")) {
                                    is JSONObject->roundList.add(
                                        DataMappers.parseStage(sportsType, list))
                                    is JSONArray-> {
                                        for (j in 0 until list.length()) {
                                            roundList.add(DataMappers.parseStage(sportsType,list.getJSONObject(j)))
                                        }
                                    }
                                    else-> {}
                                }
                            }
                            // 3 for a cup, 2 for a table, 1 otherwise
                            val roundType = SportsJsonParser.readString(roundObject, "type").let {
                                // The match is exact and case-sensitive, so "table" gives 2 while
                                // "Table" or "league" gives 1.
                                when (it) {
                                    "cup" -> 3
                                    "table" -> 2
                                    else -> 1
                                }
                            }
                            val matchesRankingsRound = MatchesRankingRound(
                                roundId = SportsJsonParser.readString(roundObject, "round_id"),
                                name = SportsJsonParser.readString(roundObject, "name"),
                                startDate = SportsJsonParser.readString(roundObject, "start_date"),
                                startTime = SportsJsonParser.readString(roundObject, "start_time"),
                                startDateUtc = SportsJsonParser.readString(roundObject, "start_date_utc"),
                                startTimeUtc = SportsJsonParser.readString(roundObject, "start_time_utc"),
                                endDate = SportsJsonParser.readString(roundObject, "end_date"),
                                endTime = SportsJsonParser.readString(roundObject, "end_time"),
                                endDateUtc = SportsJsonParser.readString(roundObject, "end_date_utc"),
                                endTimeUtc = SportsJsonParser.readString(roundObject, "end_time_utc"),
                                type = roundType,
                                roundExtra = roundExtra,
                                matches = roundList
                            )

                            // The season wraps the single parsed round, so each response yields
                            // exactly one round.
                            MatchesRankingSeason(
                                seasonId = SportsJsonParser.readString(seasonObject, "season_id"),
                                title = SportsJsonParser.readString(seasonObject, "title"),
                                startDate = SportsJsonParser.readString(seasonObject, "start_date"),
                                endDate = SportsJsonParser.readString(seasonObject, "end_date"),
                                originalName = SportsJsonParser.readString(seasonObject, "original_name"),
                                logo = SportsJsonParser.readString(seasonObject, "logo"),
                                round = matchesRankingsRound
                            )
                        }
                )
            }

        dataObject

    } catch (throwable: Exception) {
        throwable.printStackTrace()
        null
    }

    // On a parse failure the raw response text is wrapped in AuthError, so the listener gets the
    // JSON string and not the exception, which is only printed.
    responseData?.let {
        listener.matchesDispatcher.onResult(language, it)
    } ?: run {
        listener.matchesDispatcher.onError(language, AuthError(jsonStr))
    }
}
