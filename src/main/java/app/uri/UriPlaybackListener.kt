package app.uri

import app.filter.StreamIdentifier
import app.log.AppLog
import app.mapper.DataMappers
import app.net.error.ApiError
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.stream.exception.StreamException

/**
 * Waits for the play URL of one Stalker episode quality: a result for another server or stream is ignored. A URL goes
 * to onSuccess, a failure, as a StreamException, to onFailure.
 */
class UriPlaybackListener(
    val streamInfo: StreamIdentifier,
    val onSuccess: (String) -> Unit,
    val onFailure: (StreamException) -> Unit,
) : VodEpisodePlayUrlListener {

    private fun matches(serverId: Int, vodId: String?): Boolean {
        if (streamInfo.serverId != serverId) {
            AppLog.log("serverId does not matched")
            return false
        }
        if (streamInfo.streamId != vodId) {
            AppLog.log("streamId does not matched")
            return false
        }
        return true
    }

    override fun onSuccess(serverType: Int, isSeries: Boolean, command: String, errorMsg: String, url: String) {
        if (matches(serverType, command)) onSuccess.invoke(url)
    }

    override fun onFail(serverType: Int, isSeries: Boolean, command: String, errorMsg: String, error: ApiError) {
        if (matches(serverType, command)) onFailure.invoke(DataMappers.toStreamException(error))
    }
}
