/*
 * Relays EPG week-date results from an StkServer to every listener in the provider's
 * stkEpgWeekDateListeners list, but only for servers the provider still knows by id. Results for
 * an unknown id are logged and dropped. Each accepted result is wrapped in a lazily started
 * coroutine inside a ChannelJob and handed to dispatchServerUpdate, so the fan-out runs on the
 * provider's eventScope whenever that job is started.
 */
package app.server.provider

import app.server2.ChannelJob
import app.server2.StkServer
import app.net.error.ApiError
import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener
import tv.solvinia.molprovider.util.MClog
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async

internal class EpgWeekDateForwarder(
    private val provider: ServerProvider
) : StkEpgWeekDateListener {

    override fun onFail(server: StkServer, error: ApiError) {
        val id = server.getServerId()
        // A server missing from the provider, for example one removed while its request was
        // running, gets no callback and only an error log.
        if (provider.getServer(id) == null) {
            MClog.error(
                "ServerProvider",
                "StkEpgWeekDateListener onFail - has no server id:".plus(server)
            )
            return
        }
        // CoroutineStart.LAZY means creating the job runs nothing; the listeners are called only
        // once the dispatched job is started or awaited.
        provider.dispatchServerUpdate(
            ChannelJob(
                provider.eventScope.async(start = CoroutineStart.LAZY) {
                    provider.stkEpgWeekDateListeners
                        .forEach { it.onFail(server, error) }
                }
            )
        )
    }

    override fun onSuccess(server: StkServer, epgWeekDateList: List<StkEpgWeekDate>) {
        val id = server.getServerId()
        if (provider.getServer(id) == null) {
            MClog.error(
                "ServerProvider",
                "StkEpgWeekDateListener onSuccess - has no server id:".plus(server)
            )
            return
        }
        // Same lazy hand-off as onFail, so both outcomes go through the same dispatch path.
        provider.dispatchServerUpdate(
            ChannelJob(
                provider.eventScope.async(start = CoroutineStart.LAZY) {
                    provider.stkEpgWeekDateListeners
                        .forEach { it.onSuccess(server, epgWeekDateList) }
                }
            )
        )
    }
}
