package app.state

/**
 * kotlin.Long is spelled out because the nested object Long shadows it.
 */
sealed class RetryDelay(
    val code: Int,
    val delayMs: kotlin.Long
) {
    object Zero : RetryDelay(0, 0L)
    object Short : RetryDelay(1, 10_000L)
    object Medium : RetryDelay(2, 30_000L)
    object Long : RetryDelay(3, 60_000L)
    object Extended : RetryDelay(4, 180_000L)
    object Maximum : RetryDelay(5, 300_000L)
    object Ultra : RetryDelay(6, 600_000L)

    /** The level itself, for callers that name a level through its instance. */
    val instance: RetryDelay
        get() = this
}
