package api

/**
 * Result of refreshing one server: the error or the counts of its groups and contents.
 */
typealias UpdateServerResult = app.net.error.ServerResponse
