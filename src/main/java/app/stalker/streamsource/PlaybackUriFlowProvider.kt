package app.stalker.streamsource

import app.filter.Playback
import kotlinx.coroutines.flow.callbackFlow

class PlaybackUriFlowProvider(
    private val source: MovieStreamSource, private val playback: Playback, private val command: String
) : () -> Any {
    /**
     * Each call returns a new cold flow. The URL request starts only on collection.
     */
    override fun invoke(): Any {
        return callbackFlow(PlaybackUriCoroutine2(playback, source, command))
    }
}
