package extra

/**
 * The in-memory refresh record a portal server is built with.
 */
typealias ServerEntityEx = app.serverupdate.ServerState
