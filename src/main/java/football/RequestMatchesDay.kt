/*
 * Fetches one day's match schedule and passes the result or an error to the listener hub's day
 * dispatcher. The requested date is formatted as yyyy-MM-dd, then reparsed in the device's default
 * zone to choose the past or current endpoint. The zone id and an optional competition id go into
 * the query. The JSON response becomes a MatchesDay of head info plus competitions, filtered to
 * competitionId when it is non-empty, and both transport and parse failures end in
 * onMatchesDayError.
 */
package football

import app.net.error.AuthError
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import app.mapper.parseCompetition
import org.json.JSONArray
import org.json.JSONObject
import sports.HeadInfoParser
import sports.SportsApi
import sports.match.Competition
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

suspend fun requestMatchesDay(
    sportsType: SportsType,
    date: Date,
    refresh: Boolean,
    teamId: String,
    isLive: Boolean,
    teamName: String,
    competitionId: String,
    listener: SportsListenerHub,
) {
    // SOCCER uses the literal key "soccer" and every other sport uses its sportsKey; the same key
    // goes into the query and to loadDataToJson.
    val sportKey =
        when (sportsType) {
            SportsType.SOCCER -> "soccer"
            else -> sportsType.sportsKey
        }
    var dateString = ""
    try {
        // If formatting fails, dateString stays empty, the parse below then throws, and dayTime
        // falls back to 0.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        dateString = sdf.format(date.time)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    val timeZone = TimeZone.getDefault()
    MClog.d(
        "TeamSportsApi",
        "timezone - id: ${timeZone.id}, dpName: ${timeZone.displayName}, rawOffset: ${timeZone.rawOffset}",
    )

    val now = System.currentTimeMillis()
    // Start of the requested day in the device zone, 0 when the date string cannot be parsed
    val dayTime =
        try {
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd")
            format.timeZone = timeZone
            // Local midnight of that local day, so the 24-hour test is measured from local midnight,
            // not UTC midnight.
            format.parse(dateString).time
        } catch (e: Exception) {
            MClog.e("EpgUtils", "converDateToTimeLong timeStr:$dateString, exception:${e.message}")
            0L
        }
    // Example: with today's date at 15:00 local this is 15 h, under 86,400,000 ms, so
    // get-matchesday is used; yesterday's date gives 39 h and get-matchesday-past. A dayTime of 0
    // always counts as past.
    val calcTimeMs = now - dayTime
    // Days that started at least 24 hours ago are requested from the past-matches endpoint
    val datePath =
        if (calcTimeMs >= 24 * 60 * 60 * 1000) {
            "get-matchesday-past"
        } else {
            "get-matchesday"
        }
    MClog.r("TeamSportsApi", "getMatchesDay now: $now, dayTime: $dayTime, calcTimeMs: $calcTimeMs")

    var baseUrl = SportsApi.baseUrl
    // s carries the sport key, d the date and t the zone id; i is added only for a non-empty
    // competitionId.
    baseUrl += "${TeamApi.teamBaseUrl}/$datePath?s=${sportKey}&d=${dateString}&t="
    baseUrl += "${timeZone.id}"
    if (competitionId.isNotEmpty()) {
        baseUrl += "&i=$competitionId"
    }

    val resp = SportsApi.loadDataToJson(sportKey, baseUrl)
    if (resp.error != null) {
        MClog.r("TeamSports", "getMatchesDay error - ${resp.error}")
        listener.matchesDayDispatcher.onMatchesDayError(resp.error, refresh, teamId, isLive, competitionId, date)
        return
    }

    MClog.d("TeamSports", "getMatchesDay json: ${resp.json}")
    val data = parseMatchesDay(sportsType, resp.json, competitionId)
    if (data != null) {
        listener.matchesDayDispatcher.onMatchesDay(refresh, teamId, isLive, competitionId, date, data)
    } else {
        listener.matchesDayDispatcher.onMatchesDayError(
            AuthError(resp.json),
            refresh,
            teamId,
            isLive,
            competitionId,
            date,
        )
    }
}

/**
 * Any exception, such as a missing datasportsgroup or competition key, discards the whole day and
 * returns null.
 */
private fun parseMatchesDay(
    sportsType: SportsType,
    json: String,
    competitionId: String,
): MatchesDay? {
    try {
        val competitions = ArrayList<Competition>()

        val obj = JSONObject(json)
        val dataObj = obj.getJSONObject("datasportsgroup")
        val headInfo = HeadInfoParser.parseHeadInfo(dataObj)

        val compCells = dataObj.get("competition")
        // The competition node may be one object or an array; any other type adds nothing and
        // leaves the list empty.
        when (compCells) {
            is JSONObject -> {
                if (competitionId.isNotEmpty()) {
                    if (competitionId == HeadInfoParser.getString(compCells, "competition_id")) {
                        competitions.add(parseCompetition(sportsType, compCells))
                    }
                } else {
                    competitions.add(parseCompetition(sportsType, compCells))
                }
            }

            is JSONArray -> {
                for (i in 0 until compCells.length()) {
                    if (competitionId.isNotEmpty()) {
                        if (competitionId == JsonUtils.getString(compCells.getJSONObject(i), "competition_id")) {
                            competitions.add(parseCompetition(sportsType, compCells.getJSONObject(i)))
                            // With a filter, the loop stops at the first matching entry, so at
                            // most one competition is returned; without a filter every entry is
                            // kept in array order.
                            break
                        }
                    } else {
                        competitions.add(parseCompetition(sportsType, compCells.getJSONObject(i)))
                    }
                }
            }
        }

        return MatchesDay(headInfo, competitions)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
