/*
 * Each invoke returns a new cold flow. MoviePlaybackUriCoroutine starts a play-URL request for the
 * command only when that flow is collected.
 */
package app.stalker.streamsource

import app.filter.Playback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class PlaybackUriFlowProvider(
    private val source: MovieStreamSource, private val playback: Playback, private val command: String
) : () -> Flow<String> {
    override fun invoke(): Flow<String> {
        return callbackFlow(MoviePlaybackUriCoroutine(playback, source, command))
    }
}
