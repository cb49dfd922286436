/*
 * Relays refresh events from StkRefreshChannelListenerImpl to every ServerRegisterListener in
 * ServerWrapper's shared companion list: refresh start becomes onStart, failure becomes onError
 * and success becomes onSuccess.
 */
package app.channel.state

class ConnectCallbackForwarder : StkRefreshChannelListenerImpl.RefreshCallback {
    override fun onRefreshStarted() {
        for (listener in ServerWrapper.registerListeners) {
            listener.onStart()
        }
    }

    override fun onRefreshFailed() {
        for (listener in ServerWrapper.registerListeners) {
            listener.onError()
        }
    }

    override fun onSuccess() {
        for (listener in ServerWrapper.registerListeners) {
            listener.onSuccess()
        }
    }
}
