package app.filter

import tv.solvinia.stream.model.Stream

/**
 * Clears history through the stream's history helper; a null result means the stream had no
 * helper.
 */
class StreamRemoveHistoryJob(private val stream: Stream) {
    suspend fun removeHistory(): Unit? {
        val helper = stream.historyHelper ?: return null
        helper.clearHistory()
        return Unit
    }
}
