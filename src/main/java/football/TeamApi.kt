/*
 * Builds the team rankings request URL and hands it to loadDataToJson. Rankings.teamBaseUrl
 * appends /team to relayPath, and the companion exposes that same value. getRankings joins baseUrl
 * with it, adds the s, e and c query parameters, then at most one t/i pair chosen from roundId or
 * season.
 */
package football

import android.util.Log
import sports.SportsApi
import sports.SportsApiResult

class TeamApi : SportsApi() {

    companion object {
        const val INITIAL_INDEX = 0

        val teamBaseUrl: String get() = Rankings.teamBaseUrl
    }
    object Rankings {
        /**
         * With roundId r1 the URL ends &t=round&i=r1 whatever season holds; with only season s9 it
         * ends &t=season&i=s9; with both empty no t or i parameter is added.
         */
        suspend fun getRankings(deviceFilterType: String, season: String, league: String, event: String, roundId: String): SportsApiResult {
            run {
                var h2hUrl = StringBuilder().append(baseUrl).append(teamBaseUrl)
                    .append("/get-rankings?s=").append(deviceFilterType)
                    .append("&e=").append(event).append("&c=").append(league).toString()
                // A round id takes precedence over a season id
                if(roundId.length > 0) {
                    h2hUrl = StringBuilder().append(h2hUrl).append("&t=round&i=").append(roundId).toString()
                }
                else {
                    if(season.length > 0) {
                        h2hUrl = StringBuilder().append(h2hUrl).append("&t=season&i=").append(season).toString()
                    }
                }

                // Logs the finished URL under the TeamSportsApi tag before the request.
                Log.d("TeamSportsApi", "getRankings url: " + h2hUrl)

                // Suspends until loadDataToJson returns, passing deviceFilterType along with the
                // URL.
                return loadDataToJson(deviceFilterType, h2hUrl)
            }
        }
        val teamBaseUrl: String get() = "${relayPath}/team"
    }
}
