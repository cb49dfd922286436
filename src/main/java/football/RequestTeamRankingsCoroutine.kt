/*
 * Fetches the rankings for one team, filter type and season, parses each "team" entry into a
 * PlayerStats row, and reports the resulting GetRankingsTeam or an error to the listener hub's
 * ranking dispatcher, keyed by the filter and teamId.
 */
package football

import app.net.error.AuthError
import org.json.JSONObject
import sports.SportsInfo
import sports.SportsJsonParser
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.MClog

suspend fun requestTeamRankingsCoroutine(
    sportsType: SportsType,
    teamId: String,
    filter: TypedItem,
    season: String,
    listener: SportsListenerHub,
) {
    // Soccer is requested as "soccer"; other sports use their sportsKey.
    val sportsKey = when(sportsType) {
        SportsType.SOCCER -> "soccer"
        else -> sportsType.sportsKey
    }

    // Passes the fixed string "team" alongside filter.type and season; only filter.type is taken
    // from the filter.
    val load = TeamApi.Rankings.getRankings(
        sportsKey,
        teamId,
        "team",
        filter.type,
        season
    )

    if (load.error != null) {
        MClog.r("TeamSports", "requestRankings error - ${load.error}")
        listener.rankingDispatcher.onError(filter, teamId, load.error)
        return
    }

    val json = load.json
    MClog.d("TeamSports", "requestRankings json: $json")
    // Any parsing exception gives null, reported below as an error wrapping the raw JSON.
    val result: GetRankingsTeam? = try {
        val inputData = JSONObject(json)
        val data = inputData.getJSONObject("datasportsgroup")

        val headInfo = SportsJsonParser.parseHeadInfo(data)

        val standings = mutableListOf<PlayerStats>()
        // "team" must be an array here; a single object or a missing key throws and fails the
        // whole ranking, while an empty array yields an empty standings list.
        val team = data.getJSONArray("team")
        for (i in 0 until team.length()) {

            val entry = team.getJSONObject(i)

            val id = SportsJsonParser.getString(entry, "team_id")
            // Null from the lookup becomes "", so both null and empty fall back to team_tla_name.
            val tlaTeam = SportsInfo.SportsLookups.getTeamName(
                id,
                sportsType
            ) ?: ""
            val tla = tlaTeam.takeIf { it.isNotEmpty() } ?: SportsJsonParser.getString(entry, "team_tla_name")
            val team = PlayerStats(
                SportsJsonParser.getString(entry, "position"),
                id,
                SportsJsonParser.getString(entry, "team_name"),
                SportsJsonParser.getString(entry, "team_short_name"),
                tla,
                SportsJsonParser.getString(entry, "count"),
                SportsJsonParser.getString(entry, "count_yellow"),
                SportsJsonParser.getString(entry, "count_expulsion"),
                SportsJsonParser.getString(entry, "area_name"),
                SportsJsonParser.getString(entry, "area_id"),
                SportsJsonParser.getString(entry, "team_logo")
            )
            standings.add(team)
        }
        GetRankingsTeam(headInfo, standings)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    if (result != null) {
        listener.rankingDispatcher.onSuccess(
            filter, teamId,
            result
        )
    } else {
        listener.rankingDispatcher.onError(filter, teamId, AuthError(json))
    }
}
