/*
 * Forwards apply-update events (start, fail, finish) to every listener registered on the provider.
 * Each method wraps the fan-out in a lazily started coroutine in the provider's event scope and
 * hands it to dispatchServerUpdate as a ChannelJob.
 */
package app.server.provider

import app.server2.ChannelJob
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.listener.ApplyUpdatedServerDataListener

class ApplyUpdateRelay(
    private val provider: ServerProvider,
) : ApplyUpdatedServerDataListener {

    override fun onStart() {
        // Because of LAZY, the listeners are not called here; they run only once the dispatched
        // job is started.
        val job = provider.eventScope.launch(start = CoroutineStart.LAZY) {
            provider.applyUpdatedServerDataListeners.forEach {
                it.onStart()
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onFail() {
        val job = provider.eventScope.launch(start = CoroutineStart.LAZY) {
            provider.applyUpdatedServerDataListeners.forEach {
                it.onFail()
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }

    override fun onFinish(updateList: List<Int>) {
        val job = provider.eventScope.launch(start = CoroutineStart.LAZY) {
            provider.applyUpdatedServerDataListeners.forEach {
                // Every listener receives the same updateList reference.
                it.onFinish(updateList)
            }
        }
        provider.dispatchServerUpdate(ChannelJob(job))
    }
}
