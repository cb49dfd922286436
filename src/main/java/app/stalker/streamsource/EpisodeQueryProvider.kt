/*
 * Each call returns a new flow of playback URIs, produced by running PlaybackUriCoroutine inside a
 * callback flow with the playback item, the source and the entity's command, which falls back to
 * empty.
 */
package app.stalker.streamsource

import app.filter.Playback
import app.mapper.callbackFlowOf
import kotlinx.coroutines.flow.Flow
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

class EpisodeQueryProvider(
    private val repository: StalkerTvStreamSource,
    private val item: Playback,
    private val entity: VodContentEntity,
) : () -> Flow<String> {
    override operator fun invoke(): Flow<String> {
        return callbackFlowOf<String> {
            PlaybackUriCoroutine(
                item,
                repository,
                entity.stkCmd ?: ""
            ).invoke(this)
        }
    }
}
