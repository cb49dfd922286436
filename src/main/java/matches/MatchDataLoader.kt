package matches

import app.net.error.ApiError
import app.sports.matches.MatchesManager
import app.sports2.SportsRepository

/**
 * Loads single matches for the team screens and reports each one by its id.
 */
object MatchDataLoader {
    /**
     * A match listener of the matches manager under the team screens' names: a loaded match
     * reaches onItemUpdated, a failed one onLoadFailed.
     */
    interface MatchCallback : MatchesManager.MatchListener {
        fun onLoadFailed(matchId: String, apiError: ApiError)

        /** matchItem is the reloaded match, or null when the match is gone. */
        fun onItemUpdated(matchId: String, matchItem: SportsRepository.LiveMatch?)

        override fun onMatchSuccess(matchId: String, matchData: SportsRepository.LiveMatch) =
            onItemUpdated(matchId, matchData)

        override fun onMatchFail(matchId: String, error: ApiError) = onLoadFailed(matchId, error)
    }
}
