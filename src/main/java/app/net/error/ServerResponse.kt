package app.net.error

/**
 * Outcome of refreshing one server's data. On success error is null and the counts are, in order:
 * resultB live groups, resultC TV channels, resultD radio channels, resultE VOD groups,
 * resultF VOD contents, resultG series groups, resultH series contents.
 */
data class ServerResponse(
    val error: ApiError?,
    val resultB: Int,
    val resultC: Int,
    val resultD: Int,
    val resultE: Int,
    val resultF: Int,
    val resultG: Int,
    val resultH: Int,
)
