package tv.solvinia.mol3.vod.ui.dashboard

import tv.solvinia.stream.exception.StreamException

/**
 * Null and any non-stream Throwable give false.
 */
object StreamErrorPredicate {
    // True only for stream failures
    suspend operator fun invoke(error: Throwable?): Boolean = error is StreamException
}
