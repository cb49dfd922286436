/*
 * Each call returns a callback flow of strings, filled by a new FlatSeriesPlaybackUriContinuation
 * for the playback item and source.
 */
package app.stalker.streamsource

import app.filter.Playback
import app.mapper.callbackFlowOf
import kotlinx.coroutines.flow.Flow

internal class SeasonLoaderProvider(
    private val source: StalkerFlatSeriesStreamSource,
    private val detail: Playback
) : () -> Flow<String> {
    override fun invoke(): Flow<String> =
        callbackFlowOf { FlatSeriesPlaybackUriContinuation(detail, source).invoke(this) }
}
