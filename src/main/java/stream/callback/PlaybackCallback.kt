package stream.callback

import app.net.error.ApiError
import football.GetMatchesRanking
import football.MatchesMatch

/**
 * Two pairs: stream load and play info, each with a success and an ApiError failure.
 */
interface PlaybackCallback {
    fun onStreamLoaded(url: String, result: GetMatchesRanking)

    fun onStreamFailed(url: String, error: ApiError)

    fun onPlayInfoFailed(title: String, logo: String, error: ApiError)

    fun onPlayInfo(title: String, logo: String, backgroundUrl: MatchesMatch)
}
