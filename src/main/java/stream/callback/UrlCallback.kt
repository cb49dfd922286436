package stream.callback

import app.net.error.ApiError
import football.TeamResponse

/**
 * Both outcomes pass the tag back; success adds a TeamResponse, failure an ApiError.
 */
interface UrlCallback {
    fun onUrlLoaded(tag: String, stream: TeamResponse)

    fun onUrlFailed(tag: String, error: ApiError)

    /** The team request's names for the same two events. */
    fun onSuccess(teamId: String, team: TeamResponse) = onUrlLoaded(teamId, team)
    fun onError(teamId: String, error: ApiError) = onUrlFailed(teamId, error)
}
