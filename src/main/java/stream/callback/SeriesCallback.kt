/*
 * Receives season and episode results; the default methods map people-rankings results onto the
 * season events and team-rankings results onto the episode events.
 */
package stream.callback

import app.net.error.ApiError
import football.GetRankingsPeople
import football.GetRankingsTeam
import football.TypedItem

interface SeriesCallback {
    fun onSeasonLoaded(list: TypedItem, title: String, season: GetRankingsPeople)

    fun onSeasonFailed(list: TypedItem, title: String, error: ApiError)

    fun onEpisodeLoaded(list: TypedItem, title: String, episode: GetRankingsTeam)

    fun onEpisodeFailed(list: TypedItem, title: String, error: ApiError)

    /** The people-rankings request's names for the season events. */
    fun notifyRankings(type: TypedItem, competitionId: String, rankings: GetRankingsPeople) =
        onSeasonLoaded(type, competitionId, rankings)
    /**
     * Passes on by position: type becomes list and competitionId becomes title.
     */
    fun notifyRankingsError(type: TypedItem, competitionId: String, error: ApiError) =
        onSeasonFailed(type, competitionId, error)

    /** The team-rankings request's names for the episode events. */
    fun onSuccess(type: TypedItem, teamId: String, rankings: GetRankingsTeam) = onEpisodeLoaded(type, teamId, rankings)
    /**
     * An implementer has to define just the four abstract methods; onSuccess and onError then send
     * teamId on as title.
     */
    fun onError(type: TypedItem, teamId: String, error: ApiError) = onEpisodeFailed(type, teamId, error)
}
