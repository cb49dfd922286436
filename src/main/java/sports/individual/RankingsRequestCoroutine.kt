/*
 * Fetches the rankings feed for one sport, parses it into a GetRankings and hands the outcome to
 * rankingForwarder, which passes it on to every registered ranking listener. A load error is
 * forwarded unchanged. A reply that cannot be parsed is forwarded as an AuthError built from the
 * raw body. Both outcomes are keyed by the fixed ranking id.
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
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

internal suspend fun SportsListeners.requestRankings(type: SportsType) {
    // rankings are always requested for the same ranking id
    val rankingId = "29"
    // FOOTBALL is sent to the feed as "soccer" and every other type uses its own sportsKey, so for
    // FOOTBALL the URL ends in /get-rankings?s=soccer&r=29.
    val key = when (type) {
        SportsType.FOOTBALL -> "soccer"
        else -> type.sportsKey
    }
    val url = SportsApi.baseUrl + Urls.individualUrl + "/get-rankings?s=$key&r=$rankingId"

    MClog.d("IndividualSportsApi", "getRankings url: $url")
    val result = SportsApi.loadDataToJson(key, url)
    // Returning here means a failed load never reaches the parser.
    result.error?.let {
        rankingForwarder.notifyFailure(rankingId, it)
        return
    }

    val json = result.json

    MClog.d("IndividualSports", "requestRankings json: $json")
    val ranking = try {
        val rootJson = JSONObject(json).getJSONObject("datasportsgroup")
        val info = SportsJsonParser.parseInfo(rootJson)
        val rankingsJson = rootJson.getJSONObject("rankings")
        val list = ArrayList<PersonSummary>()
        // "people" is either a single object or an array of objects
        val people = rankingsJson.get("people")
        // People for whom parseStats returns null are dropped. A "people" value of any other type
        // leaves the list empty, and a missing key throws into the catch below.
        if (people is JSONObject) {
            IndividualSportsParser.parseStats(type, people)?.let { list.add(it) }
        } else if (people is JSONArray) {
            for (i in 0 until people.length()) {
                IndividualSportsParser.parseStats(type, people.getJSONObject(i))?.let { list.add(it) }
            }
        }
        GetRankings(
            info,
            Ranking(
                JsonUtils.getString(rankingsJson, "id"),
                JsonUtils.getString(rankingsJson, "name"),
                JsonUtils.getString(rankingsJson, "gender"),
                JsonUtils.getString(rankingsJson, "date"),
                list,
            ),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("IndividualSportsParser", "parseRankings error: ${e.localizedMessage}")
        null
    }
    if (ranking != null) {
        rankingForwarder.notifySuccess(rankingId, ranking)
    } else {
        // Reached only when parsing threw, and the whole raw body is wrapped in the error.
        rankingForwarder.notifyFailure(rankingId, AuthError(json))
    }
}
