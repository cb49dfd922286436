/*
 * Resolves the episode playback flow for a detail from its stored history through the owning
 * source.
 */
package app.stalker.streamsource

import app.filter.Playback
import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.model.Detail

internal class DetailSecondaryActionLambda(
    private val owner: StalkerVodStreamSource,
    private val detail: Detail,
) {
    suspend operator fun invoke(): Flow<Playback> {
        val history = detail.getHistory()
        // Needs owner.entity to be set, or !! throws. A title like "A,B" is passed as ["A", "B"].
        return owner.resolveEpisode(detail,
            history,
            owner.entity!!,
            owner.title.split(",").toList())
    }
}
