/*
 * Fetches the results of one season of an individual sport from either the current or the past
 * feed. It builds a GetResults holding the tour, its season and the parsed competitions, and hands
 * it to resultForwarder for the registered season listeners. A load error is forwarded unchanged,
 * and any parse exception turns the raw body into an AuthError. Both outcomes are keyed by the
 * seasonId the caller passed, not by the id read from the reply.
 */
package sports.individual

import android.util.Log
import app.net.error.AuthError
import org.json.JSONArray
import org.json.JSONObject
import sports.SportsApi
import sports.SportsJsonParser
import sports.individual.IndividualSportsConfig.Urls
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.MClog

internal suspend fun SportsListeners.requestResult(type: SportsType, seasonId: String, current: Boolean) {
    val key = when (type) {
        SportsType.FOOTBALL -> "soccer"
        else -> type.sportsKey
    }
    // current selects get-results and otherwise get-results-past, so FOOTBALL with seasonId "123"
    // and current=false gives .../get-results-past?s=soccer&t=season&i=123.
    val url = SportsApi.baseUrl + Urls.individualUrl +
        "/" + (if (current) "get-results" else "get-results-past") +
        "?s=$key&t=season&i=$seasonId"

    MClog.d("IndividualSportsApi", "getResult url: $url")
    val result = SportsApi.loadDataToJson(key, url)
    result.error?.let {
        resultForwarder.notifyFailure(seasonId, it)
        return
    }

    val json = result.json

    MClog.d("IndividualSports", "requestResult json: $json")
    val results = try {
        val rootJson = JSONObject(json).getJSONObject("datasportsgroup")
        val info = SportsJsonParser.parseInfo(rootJson)
        val tour = rootJson.getJSONObject("tour")
        val tourSeason = tour.getJSONObject("tour_season")
        val list = ArrayList<Competition>()
        // "competition" is either a single object or an array of objects
        val competition = tourSeason.get("competition")
        // Competitions for which parseCompetition returns null are skipped instead of failing the
        // whole season.
        if (competition is JSONObject) {
            IndividualSportsParser.parseCompetition(type, competition)?.let { list.add(it) }
        } else if (competition is JSONArray) {
            for (i in 0 until competition.length()) {
                IndividualSportsParser.parseCompetition(type, competition.getJSONObject(i))?.let { list.add(it) }
            }
        }
        // These getString calls throw when a field is absent, which throws away the competitions
        // already parsed and reports failure.
        val tourId = tour.getString("tour_id")
        val tourName = tour.getString("name")
        val tourSeasonId = tourSeason.getString("tour_season_id")
        val title = tourSeason.getString("title")
        val name = tourSeason.getString("name")
        val logo = tourSeason.getString("logo")
        GetResults(info, TourResult(tourId, tourName, TourSeason(tourSeasonId, title, name, logo, list)))
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("IndividualSportsParser", "parseResult error: ${e.localizedMessage}")
        null
    }
    if (results != null) {
        resultForwarder.notifySuccess(seasonId, results)
    } else {
        resultForwarder.notifyFailure(seasonId, AuthError(json))
    }
}
