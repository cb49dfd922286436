/*
 * Refreshes the play URLs for one channel group of an Stk server and reports the result to a
 * listener. invoke calls onStart first. Any exception is turned into onFail. After every run, a
 * cleanup job is launched that clears the server's countJob and countScope. A positive batchSize
 * picks the adult-channel refresh path; otherwise the live-channel path runs by channelType.
 */
package app.server2

import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.stk.StkRefreshChannelListener
import tv.solvinia.molprovider.util.MClog

class StkRefreshChannelsJob(private val listener: StkRefreshChannelListener,
                            private val server: StkServer,
                            private val channelType: Int,
                            private val categoryId: Long,
                            private val batchSize: Int) {

    suspend operator fun invoke() {
        listener.onStart(server.getServerId(), channelType, categoryId, batchSize)
        try {
            stkRefreshChannels(listener)
        } catch (e: Exception) {
            MClog.e("StkServer", "stkRefreshChannels exception - $e")
            listener.onFail(server.getServerId(), channelType, categoryId, batchSize)
        } finally {
            MClog.r("StkServer", "stkRefreshChannels finish")
            // The cleanup runs in a fresh Main-dispatcher scope and is not awaited, so invoke can
            // return before both fields are null.
            CoroutineScope(Dispatchers.Main).launch {
                StkRefreshCleanupJob(server).invoke()
            }
        }
    }

    /**
     * If the group is empty or unsupported, this returns without calling onSuccess or onFail, so
     * the listener sees only onStart.
     */
    private suspend fun stkRefreshChannels(listener: StkRefreshChannelListener) {
        val serverId = server.getServerId()
        val channels = MolProvider.getLiveDb().channelDao().getChannelsByGroup(server.getServerId(), categoryId, channelType)

        if (channels.isEmpty()) {
            MClog.d("StkServer", "stkRefreshChannels empty channel")
            return
        }

        // Only the first channel is checked, and it decides the outcome for the whole group.
        val url = channels[0].playUrl
        // Groups with protected URLs or URLs pointing at localhost are skipped.
        if (channels[0].isUrlProtected || (url != null && url.isNotEmpty() && url.contains("localhost"))) {
            MClog.d("StkServer", "stkRefreshChannels not support channel")
            return
        }

        if (batchSize > 0) {
            val ref = StkServer.refreshAdultChannelsUrl(server, batchSize)
            ref.error?.let { error ->
                MClog.e("StkServer", "stkRefreshChannels api fail - $error")
                // Each known error type triggers its own server callback. Any other error type is
                // only logged before onFail.
                when(error) {
                    is NetworkError -> {
                        server.onAuthFailJsonEmpty()
                    }

                    is MessageError -> {
                        server.onAuthorizationFail()
                    }

                    is ProviderError -> {
                        server.onNoAccess()
                    }
                }

                listener.onFail(serverId, channelType, categoryId, batchSize)
            } ?: run {
                // A zero count with no error still counts as a failure.
                if (ref.count == 0) {
                    listener.onFail(serverId, channelType, categoryId, batchSize)
                } else {
                    listener.onSuccess(serverId, channelType, categoryId, batchSize)
                }
            }

        } else {
            val count = StkServer.refreshLiveChannelsUrl(server, channelType)
            // Here too, a zero count is reported as a failure.
            if (count == 0) {
                listener.onFail(serverId, channelType, categoryId, batchSize)
            } else {
                listener.onSuccess(serverId, channelType, categoryId, batchSize)
            }
        }
    }

    /**
     * Releases the server's count job and scope so that a later refresh starts with both unset.
     */
    internal class StkRefreshCleanupJob(private val server: StkServer) {
        suspend operator fun invoke() {
            server.countJob = null
            server.countScope = null
        }
    }
}
