package tv.solvinia.molprovider.module.server.config

/**
 * Life cycle of the server provider: created, loading its stored servers, ready.
 */
enum class ProviderState {
    NONE,
    INIT,
    SERVER_LOADING,
    COMPLETE,
}
