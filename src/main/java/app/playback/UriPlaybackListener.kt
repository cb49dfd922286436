package app.playback

import app.filter.StreamIdentifier
import app.log.AppLog
import app.mapper.DataMappers
import app.net.error.ApiError
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.stream.exception.StreamException

/**
 * Waits for the play URL of one Xtream series episode: a result for another server or stream is ignored. A URL goes
 * to onSuccess, a failure, as a StreamException, to onFailed.
 */
class UriPlaybackListener(
    val request: StreamIdentifier,
    val onSuccess: (String) -> Unit,
    val onFailed: (StreamException) -> Unit,
) : VodEpisodePlayUrlListener {

    private fun matches(serverId: Int, vodId: String?): Boolean {
        if (request.serverId != serverId) {
            AppLog.log("serverId does not matched")
            return false
        }
        if (request.streamId != vodId) {
            AppLog.log("streamId does not matched")
            return false
        }
        return true
    }

    override fun onSuccess(serverType: Int, isSeries: Boolean, command: String, errorMsg: String, url: String) {
        if (matches(serverType, command)) onSuccess.invoke(url)
    }

    override fun onFail(serverType: Int, isSeries: Boolean, command: String, errorMsg: String, error: ApiError) {
        if (matches(serverType, command)) onFailed.invoke(DataMappers.toStreamException(error))
    }
}
