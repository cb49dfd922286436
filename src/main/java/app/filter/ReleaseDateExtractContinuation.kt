/*
 * Runs the detail's release-date extraction with both arguments null and returns its result.
 */
package app.filter

import tv.solvinia.stream.model.Detail

class ReleaseDateExtractContinuation(private val detail: Detail) {
    suspend fun extractReleaseDate(): String? {
        return detail.extractReleaseDate(null, null)
    }
}
