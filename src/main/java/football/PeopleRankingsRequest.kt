/*
 * Fetches a ranking of people for one competition and season, parses each entry into a
 * RankedPlayer and reports the outcome through the hub's ranking dispatcher. An error already set
 * on the API result goes straight to notifyRankingsError. Otherwise parsing runs, and any
 * exception leaves the result null, which is reported as an error that wraps the raw JSON in
 * AuthError. Each call ends in exactly one notify call.
 */
package football

import app.net.error.AuthError
import org.json.JSONObject
import sports.SportsInfo
import sports.SportsJsonParser
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.MClog

internal class PeopleRankingsRequest(
    private val sportsType: SportsType,
    private val competitionId: String,
    private val request: TypedItem,
    private val seasonId: String,
    private val sportsCallback: SportsListenerHub
) {
    suspend fun requestPeopleRankings() {
        // Soccer is sent under the literal key "soccer"; every other type uses its sportsKey.
        val sport = if (sportsType == SportsType.SOCCER) "soccer" else sportsType.sportsKey

        // The category is the fixed "people"; the subtype comes from request.type.
        val result = TeamApi.Rankings.getRankings(sport, competitionId, "people", request.type, seasonId)
        val error = result.error
        if (error != null) {
            MClog.r("TeamSports", "requestRankings error - " + error)
            sportsCallback.rankingDispatcher.notifyRankingsError(request, competitionId, error)
            return
        }
        val json = result.json
        MClog.d("TeamSports", "requestRankings json: $json");

        // Stays null unless the whole parse completes, so a single malformed player discards the
        // entire list instead of yielding a partial ranking.
        var rankingData: GetRankingsPeople? = null

        try {
            val rootReader = JSONObject(json)
            val reader = rootReader.getJSONObject("datasportsgroup")

            val headInfo = SportsJsonParser.HeadInfoParser.parseHeadInfo(reader)
            val rankings = mutableListOf<RankedPlayer>()

            val players = reader.getJSONArray("people")

            // With an empty array the range 0..-1 runs no iterations, giving an empty ranking
            // rather than an error.
            for( i in 0..players.length() -1 ) {
                val player = players.getJSONObject(i)
                val teamId = SportsJsonParser.HeadInfoParser.getString(player, "team_id")
                // Prefers the looked-up team name; a null or empty lookup falls back to the feed's
                // team_tla_name.
                var teamName = SportsInfo.SportsLookups.getTeamName(teamId, sportsType) ?: ""
                if (teamName.isEmpty()) teamName = SportsJsonParser.HeadInfoParser.getString(player, "team_tla_name")
                // Arguments are positional and must follow RankedPlayer's constructor order;
                // active is true only for the exact string "yes", so any other value or an absent
                // field gives false.
                val playerInfo = RankedPlayer(
                    SportsJsonParser.HeadInfoParser.getString(player, "position"),
                    SportsJsonParser.HeadInfoParser.getString(player, "people_id"),
                    SportsJsonParser.HeadInfoParser.getString(player, "first_name"),
                    SportsJsonParser.HeadInfoParser.getString(player, "last_name"),
                    SportsJsonParser.HeadInfoParser.getString(player, "short_name"),
                    SportsJsonParser.HeadInfoParser.getString(player, "common_name"),
                    SportsJsonParser.HeadInfoParser.getString(player, "nationality_area_name"),
                    SportsJsonParser.HeadInfoParser.getString(player, "nationality_area_id"),
                    SportsJsonParser.HeadInfoParser.getString(player, "count"),
                    SportsJsonParser.HeadInfoParser.getString(player, "count_yellow"),
                    SportsJsonParser.HeadInfoParser.getString(player, "count_expulsion"),
                    teamId,
                    SportsJsonParser.HeadInfoParser.getString(player, "team_name"),
                    SportsJsonParser.HeadInfoParser.getString(player, "team_short_name"),
                    teamName,
                    SportsJsonParser.HeadInfoParser.getString(player, "active") == "yes",
                )

                rankings.add(playerInfo)
            }
            rankingData = GetRankingsPeople(headInfo, rankings)
        } catch (e: Exception) {
            // The failure is only printed here; the null check below turns it into an error
            // callback.
            e.printStackTrace()
        }

        if (rankingData != null) {
            sportsCallback.rankingDispatcher.notifyRankings(request, competitionId, rankingData)
        } else {
            sportsCallback.rankingDispatcher.notifyRankingsError(request, competitionId, AuthError(json))
        }
    }
}
