package app.stalker.streamsource

import tv.solvinia.stream.model.Detail

/**
 * Loads the history of [detail] and builds its quality flow.
 */
class DetailSecondaryActionContinuation(
    private val detail: Detail,
    private val repository: StalkerMultiSeriesStreamSource,
) : suspend () -> Any? {
    /**
     * History is loaded first because the quality flow is built from both the detail and its
     * history.
     */
    override suspend fun invoke(): Any? {
        val history = detail.getHistory()

        return repository.buildDetailToQualityFlow(detail, history)
    }
}
