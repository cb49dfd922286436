package stream.callback

import app.net.error.ApiError
import football.Head2Head

/**
 * Success carries the stream URL and detail; failure carries a tag and an ApiError.
 */
interface ChannelCallback {
    fun onChannelLoaded(streamUrl: String, detail: Head2Head)

    fun onChannelFailed(tag: String, error: ApiError)

    /** The head-to-head request's names for the same two events. */
    fun onSuccess(teamId: String, head2head: Head2Head) = onChannelLoaded(teamId, head2head)
    fun onError(teamId: String, error: ApiError) = onChannelFailed(teamId, error)
}
