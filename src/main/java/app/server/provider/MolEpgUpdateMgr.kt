package app.server.provider

/** The provider's request side (updates, EPG, play urls) under the name ServerProvider holds it by. */
typealias MolEpgUpdateMgr = ServerProviderRequest
