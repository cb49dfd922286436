package api

/**
 * Any failure a server call reports.
 */
typealias ServerError = app.net.error.ApiError
