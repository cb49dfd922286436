package tv.solvinia.molprovider.module.server.listener

/**
 * Start-up of the server provider: stored servers loading, pending data applied, ready.
 */
interface ProviderInitListener {
    fun serverLoading()
    fun applyStart()
    fun applyEnd()
    fun complete()
}
