/*
 * Receives stream and play-info results; the default methods pass the matches-ranking and
 * matches-match results on to them unchanged, argument by argument.
 */
package stream.callback

import app.net.error.ApiError
import football.GetMatchesRanking
import football.MatchesMatch

interface PlaybackCallback {
    fun onStreamLoaded(url: String, result: GetMatchesRanking)

    fun onStreamFailed(url: String, error: ApiError)

    fun onPlayInfoFailed(title: String, logo: String, error: ApiError)

    fun onPlayInfo(title: String, logo: String, backgroundUrl: MatchesMatch)

    /** The matches-ranking request's names for the stream events. */
    fun onResult(language: String, ranking: GetMatchesRanking) = onStreamLoaded(language, ranking)
    /**
     * The language string arrives as url.
     */
    fun onError(language: String, error: ApiError) = onStreamFailed(language, error)

    /** The matches-match request's names for the play-info events. */
    fun onMatchesMatch(matchId: String, requestId: String, match: MatchesMatch) = onPlayInfo(matchId, requestId, match)
    /**
     * Positional pass-through: matchId becomes title and requestId becomes logo, as in onPlayInfo.
     */
    fun onMatchesMatchError(matchId: String, requestId: String, error: ApiError) =
        onPlayInfoFailed(matchId, requestId, error)
}
