/*
 * Relays the match detail callbacks to BroadCasterSearchFragment, launched in its scope: success
 * shows the match events as broadcasters, and failure shows the empty state. Both hide the loading
 * view afterwards.
 */
package app.sports.matches

import androidx.core.view.isVisible
import app.net.error.ApiError
import app.sports2.LiveMatch
import kotlinx.coroutines.launch
import tv.solvinia.mol3.sports.SportsViewModel

internal class MatchesListener(
    private val fragment: BroadCasterSearchFragment
) : MatchesManager.MatchListener {

    override fun onMatchSuccess(matchId: String, matchData: LiveMatch) {
        fragment.run {
            scope.launch {
                // Null events become an empty list, so the empty view shows instead of the null
                // branch starting another load.
                updateResults(matchData.events ?: ArrayList())
                loadingView.isVisible = false
            }
        }
    }

    override fun onMatchFail(matchId: String, error: ApiError) {
        fragment.run {
            scope.launch {
                val result = ArrayList<SportsViewModel.BroadCaster>()
                updateResults(result)
                loadingView.isVisible = false
            }
        }
    }
}
