package mobile

/** Converts a server to its stored row, for export to the mobile app. */
typealias MobileMgr = app.channel.state.ServerWrapper.ServerConverter
