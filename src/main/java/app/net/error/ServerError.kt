package app.net.error

/**
 * Any failure a server call reports, under the name the stream sources use.
 */
typealias ServerError = ApiError
