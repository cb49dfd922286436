/*
 * Runs the detail's runtime extraction with both arguments null and returns its text.
 */
package app.filter

import tv.solvinia.stream.model.Detail

class RuntimeExtractContinuation(private val detail: Detail) {
    suspend fun extractRuntime(): String? {
        return detail.extractRuntime(null, null)
    }
}
