package service

import android.content.Context
import app.di.MolBinder
import app.screen.Logger2
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.module.server.listener.ProviderInitListener

/**
 * The "provider" binding of AppServices: the app's own server provider. It counts as bound once
 * the provider has loaded its servers (state COMPLETE); listeners hear onConnected then.
 */
class ProviderBinderHolder : MolBinder() {

    private var registered = false

    private val initListener = object : ProviderInitListener {
        override fun serverLoading() {}

        override fun applyStart() {}

        override fun applyEnd() {}

        override fun complete() {
            Logger2.logInfo(TAG, "provider complete")
            for (listener in getListeners()) {
                listener?.onConnected()
            }
        }
    }

    override fun getTag(): String = TAG

    override fun isBound(): Boolean =
        MolProvider.getServerPlaylistStore().providerState == ProviderState.COMPLETE

    /**
     * Registers for the provider's completion once. When the provider is already complete, the
     * listeners are told at once.
     */
    override fun tryBind(context: Context?): Boolean {
        if (!registered) {
            MolProvider.getServerEventStore().registerListener(initListener)
            registered = true
        }
        if (isBound()) {
            initListener.complete()
        }
        return true
    }

    companion object {
        private const val TAG = "ProviderBinder"

        @JvmStatic
        val instance = ProviderBinderHolder()
    }
}
