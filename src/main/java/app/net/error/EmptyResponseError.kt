package app.net.error

/**
 * A request that came back with no body: the same failure as [NetworkError].
 */
typealias EmptyResponseError = NetworkError
