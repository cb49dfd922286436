package app.playurl

import app.filter.StreamIdentifier
import app.log.AppLog
import app.mapper.DataMappers
import app.net.error.ApiError
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.stream.exception.StreamException

/**
 * Waits for the play URL of one Stalker series episode: a result for another server or stream is ignored. A URL goes
 * to successCallback, a failure, as a StreamException, to errorCallback.
 */
class UriPlaybackListener(
    val identifier: StreamIdentifier,
    val successCallback: (String) -> Unit,
    val errorCallback: (StreamException) -> Unit,
) : VodEpisodePlayUrlListener {

    private fun matches(serverId: Int, vodId: String?): Boolean {
        if (identifier.serverId != serverId) {
            AppLog.log("serverId does not matched")
            return false
        }
        if (identifier.streamId != vodId) {
            AppLog.log("streamId does not matched")
            return false
        }
        return true
    }

    override fun onSuccess(serverType: Int, isSeries: Boolean, command: String, errorMsg: String, url: String) {
        if (matches(serverType, command)) successCallback.invoke(url)
    }

    override fun onFail(serverType: Int, isSeries: Boolean, command: String, errorMsg: String, error: ApiError) {
        if (matches(serverType, command)) errorCallback.invoke(DataMappers.toStreamException(error))
    }
}
