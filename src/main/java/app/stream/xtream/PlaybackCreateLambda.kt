/*
 * A zero-argument function object whose invoke returns a producer flow of playback URI strings,
 * filled by collectPlaybackUri.
 */
package app.stream.xtream

import app.filter.Playback
import app.mapper.producerFlow
import kotlinx.coroutines.flow.Flow

internal class PlaybackCreateLambda(
    private val source: XtreamMovieStreamSource,
    private val playback: Playback,
) : () -> Flow<String> {

    override fun invoke(): Flow<String> {
        return producerFlow {
            collectPlaybackUri(playback, source)
        }
    }
}
