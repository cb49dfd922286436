/*
 * Fetches the short programme list of one live channel from an Xtream codes server on the IO
 * dispatcher and returns it as a ProgramListResult. A non-success HTTP code, an empty body or a
 * thrown exception each become an error, and only a non-empty body reaches XtcParser.
 */
package app.net.error

import app.channel.db.LiveChannelEntity
import app.vod.filter.XtcParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.module.server.config.ServerType

/**
 * Single requests to an Xtream codes server.
 */
object XtcApiRequest {
    /**
     * The current and next programmes (get_short_epg) of one channel.
     */
    suspend fun epgShort(
        api: XtcService,
        userId: String,
        password: String,
        serverId: Int,
        channel: LiveChannelEntity,
    ): ProgramListResult = withContext(Dispatchers.IO) {
        try {
            // execute() runs the call synchronously, which is why the whole request sits inside
            // withContext(Dispatchers.IO); the stream id is sent as text.
            val response = api.getShortEpg(userId, password, channel.streamId.toString()).execute()
            if (!response.isSuccessful) {
                return@withContext ProgramListResult(error = CodeMessageError(response.code(), "get_short_epg"))
            }
            val json = response.body()?.string()
            if (json.isNullOrEmpty()) {
                return@withContext ProgramListResult(error = NetworkError("epgShort"))
            }
            ProgramListResult(programs = XtcParser.parseEpgListings(serverId, channel, json, ServerType.XTC.getValue()))
        } catch (e: Exception) {
            ProgramListResult(error = ExceptionError("epgShort exception", e))
        }
    }
}
