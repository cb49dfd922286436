package app.server.provider

/** The provider's listener registry under the name ServerProvider holds it by. */
typealias MolOttConnectCallback = ListenerRegistrar
