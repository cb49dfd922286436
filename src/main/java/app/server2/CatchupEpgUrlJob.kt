/*
 * Resolves a catch-up URL for one live channel and reports the result through the listener. It
 * first gets a channel entity from the live database, then asks the owner server for the timeshift
 * URL and hands either the URL or an error to the listener. Every path returns the same Int, so
 * outcomes are told apart only by which listener callback fires.
 */
package app.server2

import app.net.error.CodeBodyError
import app.net.error.SourceError
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener

class CatchupEpgUrlJob(
    private val owner: XtcServer,
    private val categoryNumber: Int,
    private val streamId: Long,
    private val listener: CatchupEpgUrlListener,
    private val categoryId: String,
    private val index: Int
) {

    suspend fun run(): Int {
        val liveChannelDao = MolProvider.getLiveDb().channelDao()
        val liveChannelEntity = liveChannelDao.insertChannel(
            owner.getServerId(),
            0,
            streamId,
            categoryNumber
        )
        // On this path the fail callback receives the null entity itself.
        if (liveChannelEntity == null) {
            val eMsg = "Empty Channel - streamId:$streamId"
            listener.onXtcFail(owner, liveChannelEntity, categoryId, index, SourceError(eMsg))
            return 8195
        }

        val timeshiftResponse = owner.timeshiftUrl(streamId, categoryId, index)
        delay(10)

        val error = timeshiftResponse.error
        if (error != null) {
            listener.onXtcFail(owner, liveChannelEntity, categoryId, index, error)
            return 8195
        }

        val uriString = timeshiftResponse.tag

        if (uriString.isNullOrEmpty()) {
            // A null or empty tag counts as a failure; the key joins serverId, groupId and
            // streamId, so 5, 2 and 1234 give "5_2_1234".
            listener.onXtcFail(owner, liveChannelEntity, categoryId, index,
                CodeBodyError(
                    1002,
                    "${liveChannelEntity.serverId}_${liveChannelEntity.groupId}_${liveChannelEntity.streamId}"
                )
            )
        } else {
            listener.onXtcSuccess(owner, liveChannelEntity, categoryId, index, uriString)
        }
        return 8195
    }
}
