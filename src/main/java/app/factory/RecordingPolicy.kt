/*
 * Base for recording sources. It fixes the capabilities (no seek, no pause, live, not online) and
 * returns false from handleError for every error. The Playback flow comes from asking the
 * subclass's prepareRecording for an ExternalStream and unwrapping that stream's flow action. A
 * subclass supplies prepareRecording and any members not defined here.
 */
package app.factory

import androidx.lifecycle.SavedStateHandle
import app.codec.SubtitleSource
import app.filter.ExternalStream
import app.filter.Playback
import app.state.Outcome
import kotlinx.coroutines.flow.Flow

abstract class RecordingPolicy : SubtitleProvider {

    override fun getSourceTypes(): Set<Outcome> {
        return setOf(
            Outcome.Idle,
            Outcome.Loading,
            Outcome.Empty,
            Outcome.Failure,
            Outcome.Success,
            Outcome.Cancelled
        )
    }

    override fun isSeekable(): Boolean {
        return false
    }

    override fun isPausable(): Boolean {
        return false
    }

    override suspend fun handleError(e: Throwable): Boolean {
        return false
    }

    override fun isLive(): Boolean {
        return true
    }

    override fun isOnlineAvailable(): Boolean {
        return false
    }

    override fun createTrack(
        dirPath: String,
        filePath: String,
        language: String
    ): SubtitleSource {
        TODO("Not yet implemented")
    }

    /**
     * Called on every observeSources call, and the action it returns decides whether a flow can be
     * produced.
     */
    abstract suspend fun prepareRecording(handle: SavedStateHandle): ExternalStream

    override suspend fun observeSources(handle: SavedStateHandle): Flow<Playback> {
        return resolveRecording(this, handle)
    }

    private companion object {
        /**
         * Only a FlowAction is accepted, and its provider's flow is returned. Any other action
         * throws IllegalArgumentException.
         */
        private suspend fun resolveRecording(
            recordingPolicy: RecordingPolicy,
            handle: SavedStateHandle): Flow<Playback> {
            val externalStream = recordingPolicy.prepareRecording(handle)
            val action = externalStream.action

            if (action is ExternalStream.Action.FlowAction) {
                return action.flowProvider.invoke()
            } else {
                throw IllegalArgumentException("this recording action does not supported")
            }
        }
    }
}
