/*
 * Fetches the whole programme table of one live channel from an Xtream codes server on the IO
 * dispatcher and returns the parsed listings as the channelList of a ChannelEpgListResult. A
 * non-success HTTP code, an empty body or any exception becomes an error, and in those cases
 * nothing is parsed.
 */
package app.net.error

import app.channel.db.LiveChannelEntity
import app.vod.filter.XtcParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

/**
 * The full programme table (get_simple_data_table) of one channel of an Xtream codes server.
 */
object XtcEpgApi {
    /**
     * saveDb is the caller's choice to store the result; this call only fetches and parses.
     */
    suspend fun getEpg(
        api: XtcService,
        userId: String,
        password: String,
        serverId: Int,
        channel: LiveChannelEntity,
        saveDb: Boolean,
    ): ChannelEpgListResult = withContext(Dispatchers.IO) {
        MClog.d("XtcApi", "getEpg serverId:$serverId, streamId:${channel.streamId}, saveDb:$saveDb")
        try {
            val response = api.getSimpleDataTable(userId, password, channel.streamId.toString()).execute()
            if (!response.isSuccessful) {
                return@withContext ChannelEpgListResult(error = CodeMessageError(response.code(), "get_simple_data_table"))
            }
            val json = response.body()?.string()
            // A null or empty body is reported as a NetworkError instead of being parsed, so
            // XtcParser never gets empty input.
            if (json.isNullOrEmpty()) {
                return@withContext ChannelEpgListResult(error = NetworkError("epgSimple"))
            }
            ChannelEpgListResult(channelList = XtcParser.parseEpgListings(serverId, channel, json, ServerType.XTC.getValue()))
        } catch (e: Exception) {
            ChannelEpgListResult(error = ExceptionError("epgSimple exception", e))
        }
    }
}
