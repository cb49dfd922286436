package app.stalker.streamsource

import app.filter.Playback
import app.mapper.producerFlow

class PlaybackFlowSupplier(private val source: StalkerMovieStreamSource, private val playback: Playback) {
    /**
     * Each invocation builds a new producer flow. The command argument is null for movies.
     */
    operator fun invoke() = producerFlow(MoviePlaybackToUriFlow(playback, source, null))
}
