package app.filter

import tv.solvinia.stream.model.Stream

/**
 * Reports whether a stream is newly added through its record listener, and answers false when the
 * stream has no listener.
 */
class StreamNewlyAddedJob(private val stream: Stream) {
    suspend fun isNewlyAdded(): Boolean {
        val listener = stream.recordListener ?: return false
        return listener.isNewlyAdded(stream)
    }
}
