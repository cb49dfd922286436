package tv.solvinia.stream.repository.delegate.other

import app.filter.ExternalStream
import app.filter.Playback
import kotlinx.coroutines.flow.Flow

/**
 * The action of an external stream: builds its playback, with the stored options, when run.
 */
class CreatePlaybackLambda(
    private val source: ExternalSource,
    private val stream: ExternalStream,
) : () -> Flow<Playback> {
    override fun invoke(): Flow<Playback> = source.createPlayback(stream)
}
