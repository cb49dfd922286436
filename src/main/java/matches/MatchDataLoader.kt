package matches

import app.net.error.ApiError
import app.sports2.SportsRepository

/**
 * Loads single matches for the team screens and reports each one by its id.
 */
object MatchDataLoader {
    interface MatchCallback {
        fun onLoadFailed(matchId: String, apiError: ApiError)

        /** matchItem is the reloaded match, or null when the match is gone. */
        fun onItemUpdated(matchId: String, matchItem: SportsRepository.LiveMatch?)
    }
}
