/*
 * Suspends on the detail's rating extraction, passing null for both arguments.
 */
package app.filter

import tv.solvinia.stream.model.Detail

class RatingExtractContinuation(private val detail: Detail) {
    suspend fun extractRating(): String? {
        return detail.extractRating(null, null)
    }
}
