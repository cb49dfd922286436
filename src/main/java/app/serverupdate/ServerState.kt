package app.serverupdate

/**
 * Refresh state of one server, kept in memory by the server object: the row of server_update_mgr.
 * updateStatus uses the stored codes (1 success, 2 fail, 3 updating, 4 waiting, 5 cleared,
 * 6 deleted). The pending counts come from the last successful refresh; applyPendingServerInfo
 * copies them to the applied counts once the data is in use. Count order: live groups, TV
 * channels, radio channels, VOD groups, VOD contents, series groups, series contents.
 */
typealias ServerState = ServerUpdateEntity
