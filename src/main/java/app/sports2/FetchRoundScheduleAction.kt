/*
 * Invoking this starts a coroutine in the listener hub's scope to request matches for one season
 * round. It returns before the request finishes.
 */
package app.sports2

import kotlinx.coroutines.launch
import sports.SportsCache
import football.SeasonRound
import football.requestMatchesRankings
import tv.solvinia.molprovider.sports.SportsType

class FetchRoundScheduleAction(
    private val sportsType: SportsType,
    private val round: SeasonRound
) : () -> Unit {

    override fun invoke() {
        val listenerHub = SportsCache.listenerHub
        listenerHub.scope.launch {
            // Only the sports type, round id and hub carry values; all seven string arguments
            // between them are left empty.
            requestMatchesRankings(
                sportsType,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                round.roundId,
                listenerHub,
            )
        }
    }
}
