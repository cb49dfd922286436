/*
 * Relays each provider-init callback (server loading, apply start, apply end, complete) to every
 * registered init listener.
 */
package app.server.provider

import tv.solvinia.molprovider.module.server.listener.ProviderInitListener

class ProviderInitRelay(
    private val provider: ServerProvider
) : ProviderInitListener {
    override fun serverLoading() {
        // Unlike the lazy-job relays, this calls listeners directly, on the caller's thread and in
        // list order.
        provider.providerInitListeners.forEach {
            it.serverLoading()
        }
    }

    override fun applyStart() {
        provider.providerInitListeners.forEach {
            it.applyStart()
        }
    }

    override fun applyEnd() {
        provider.providerInitListeners.forEach {
            it.applyEnd()
        }
    }

    override fun complete() {
        provider.providerInitListeners.forEach {
            it.complete()
        }
    }
}
