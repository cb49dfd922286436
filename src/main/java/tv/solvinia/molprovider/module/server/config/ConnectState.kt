package tv.solvinia.molprovider.module.server.config

/**
 * Connection state of one server.
 */
enum class ConnectState {
    INIT,
    CONNECTED,
    DISCONNECT,
    EXPIRED,
}
