package app.stalker.streamsource

import app.filter.Playback
import app.mapper.producerFlow
import kotlinx.coroutines.flow.Flow

class PlaybackFlowSupplier(private val source: StalkerMovieStreamSource, private val playback: Playback) : () -> Flow<String> {
    /**
     * Each invocation builds a new producer flow of the movie's play URLs.
     */
    override operator fun invoke(): Flow<String> =
        producerFlow { with(StalkerMoviePlaybackToUriFlow(playback, source)) { invoke() } }
}
