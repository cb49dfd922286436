package backup

import app.server.provider.ServerProvider
import app.server.provider.initializeServers

/** Reloads the provider's servers from the server table, after a restore replaced its rows. */
internal suspend fun ServerProvider.refresh() = initializeServers()
