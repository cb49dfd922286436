package app.net.error

/**
 * The body of one portal or cache request, or the error that stopped it. Destructuring gives the
 * error first: `val (error, json) = result`.
 */
class StkMessageResult(val message: String?, val error: ApiError?) {
    val text: String? get() = message
    val json: String? get() = message
    val body: String? get() = message
    val data: String? get() = message

    operator fun component1(): ApiError? = error
    operator fun component2(): String? = message

    override fun toString(): String = "StkMessageResult(error=$error, message=$message)"
}
