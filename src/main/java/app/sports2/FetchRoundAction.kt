/*
 * A function object whose invoke starts a coroutine in the listener hub's scope to request tables
 * for one season round. invoke returns at once, and the hub is handed to the request.
 */
package app.sports2

import kotlinx.coroutines.launch
import sports.SportsCache
import football.RequestTablesRequest
import football.SeasonRound
import tv.solvinia.molprovider.sports.SportsType

class FetchRoundAction(
    private val sportsType: SportsType,
    private val round: SeasonRound,
) : () -> Unit {

    override fun invoke() {
        val listenerHub = SportsCache.listenerHub
        listenerHub.scope.launch {
            RequestTablesRequest(
                sportsType,
                round.roundId,
                listenerHub,
            ).requestTables()
        }
    }
}
