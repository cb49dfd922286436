/*
 * Reports whether a detail is newly added by asking its favorite listener, and answers false when
 * the detail has no listener.
 */
package app.filter

import tv.solvinia.stream.model.Detail

class DetailNewlyAddedJob(private val detail: Detail) {
    suspend fun isNewlyAdded(): Boolean {
        val listener = detail.favoriteListener ?: return false
        return listener.isNewlyAdded(detail)
    }
}
