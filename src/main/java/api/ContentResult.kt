package api

/**
 * How many groups or contents one Xtream request stored, or the error that stopped it.
 */
typealias ContentResult = app.net.error.CountResult
