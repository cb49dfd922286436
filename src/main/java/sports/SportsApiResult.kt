package sports

import app.net.error.ApiError

/**
 * Carries an optional error next to the raw JSON text, which is never null.
 */
data class SportsApiResult (
    val error: ApiError?,
    val json: String
) {
    /** msg is the JSON text under the name the request code gives it. */
    constructor(msg: String, error: ApiError?) : this(error, msg)
}
