/*
 * A suspend function object that, when invoked, reads the history of its detail and passes the
 * detail and that history to the repository, returning the flow the repository builds.
 */
package app.stalker.streamsource

import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Quality

/**
 * Loads the history of [detail] and builds its quality flow.
 */
class DetailSecondaryActionContinuation(
    private val detail: Detail,
    private val repository: StalkerMultiSeriesStreamSource,
) : suspend () -> Flow<List<Quality>> {
    override suspend fun invoke(): Flow<List<Quality>> {
        val history = detail.getHistory()

        return repository.buildPlaybackFlow(detail, history)
    }
}
