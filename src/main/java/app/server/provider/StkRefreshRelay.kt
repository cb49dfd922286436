/*
 * Forwards STK channel refresh callbacks (start, success and fail) to every listener in the
 * provider's stkRefreshChannelListeners. Each callback launches one coroutine on the provider's
 * eventScope, which notifies the listeners in list order. The resulting Job is wrapped in a
 * ChannelJob and passed to dispatchServerUpdate. Unlike the URL relays, this class does not check
 * whether the server exists.
 */
package app.server.provider

import app.server2.ChannelJob
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.listener.stk.StkRefreshChannelListener

class StkRefreshRelay(private val provider: ServerProvider) : StkRefreshChannelListener {

    override fun onFail(
        groupIndex: Int,
        channelIndex: Int,
        timestamp: Long,
        retryCount: Int
    ) {
        // launch returns at once and the listeners run later on eventScope, so the caller of
        // onFail does not wait for them.
        val job = provider.eventScope.launch {
            provider.stkRefreshChannelListeners.forEach {
                it.onFail(groupIndex, channelIndex, timestamp, retryCount)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onStart(
        groupIndex: Int,
        channelIndex: Int,
        timestamp: Long,
        retryCount: Int
    ) {
        val job = provider.eventScope.launch {
            provider.stkRefreshChannelListeners.forEach {
                it.onStart(groupIndex, channelIndex, timestamp, retryCount)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onSuccess(
        groupIndex: Int,
        channelIndex: Int,
        timestamp: Long,
        retryCount: Int
    ) {
        val job = provider.eventScope.launch {
            provider.stkRefreshChannelListeners.forEach {
                it.onSuccess(groupIndex, channelIndex, timestamp, retryCount)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }
}
