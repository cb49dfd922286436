package api

/**
 * Result of loading a whole EPG of a server: only the error, null when it was stored.
 */
typealias LoginResult = app.net.error.ErrorResult
