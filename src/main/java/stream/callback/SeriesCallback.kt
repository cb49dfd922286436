package stream.callback

import app.net.error.ApiError
import football.GetRankingsPeople
import football.GetRankingsTeam
import football.TypedItem

/**
 * Season and episode loads each report success or an ApiError, and each callback passes back the
 * list item and title.
 */
interface SeriesCallback {
    fun onSeasonLoaded(list: TypedItem, title: String, season: GetRankingsPeople)

    fun onSeasonFailed(list: TypedItem, title: String, error: ApiError)

    fun onEpisodeLoaded(list: TypedItem, title: String, episode: GetRankingsTeam)

    fun onEpisodeFailed(list: TypedItem, title: String, error: ApiError)
}
