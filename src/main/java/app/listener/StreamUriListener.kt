package app.listener

import app.filter.StreamIdentifier
import app.log.AppLog
import app.mapper.DataMappers
import app.net.error.ApiError
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import tv.solvinia.stream.exception.StreamException

/**
 * Waits for the play URL of one movie (Xtream or Stalker): a result for another server or stream is ignored. A
 * URL goes to onGenerated, a failure, as a StreamException, to onFailure.
 */
class StreamUriListener(
    val streamInfo: StreamIdentifier,
    val onGenerated: (String) -> Unit,
    val onFailure: (StreamException) -> Unit,
) : VodPlayUrlListener {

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

    override fun onSuccess(serverType: Int, isSeries: Boolean, command: String, playUrl: String) {
        if (matches(serverType, command)) onGenerated.invoke(playUrl)
    }

    override fun onFail(serverType: Int, isSeries: Boolean, command: String, error: ApiError) {
        if (matches(serverType, command)) onFailure.invoke(DataMappers.toStreamException(error))
    }
}
