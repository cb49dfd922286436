package app.server.provider

/** The provider's server state side (ServerProviderMgr) under the name ServerProvider holds it by. */
typealias MolEpgStatusTracker = ServerProviderImpl
