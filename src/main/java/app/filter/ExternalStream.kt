/*
 * Describes a stream from outside the app by its uri, name, image and description, and builds a
 * StreamIdentifier from the uri to serve as its identity. Equality and hashing use only that
 * identifier, and the action must be set after construction.
 */
package app.filter

import app.content.ContentType2 as ContentType
import app.content.SourceType
import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.model.Image

class ExternalStream(
    streamType: ContentType,
    val uriString: String,
    val name: String,
    val image: Image,
    val description: String,
) {
    /**
     * Uses the unknown source and uriString as the stream id, so two streams with the same uri and
     * type are equal even when their names differ.
     */
    val identifier = StreamIdentifier.StreamIdentifierBuilder(
        protocol = SourceType.UnknownSource,
        streamType = streamType,
        streamId = uriString,
    ).build()

    sealed class Action {
        class FlowAction(
            val flowProvider: () -> Flow<Playback>
        ): Action()
    }
    /**
     * Must be assigned before it is read; reading an unset lateinit throws.
     */
    lateinit var action: Action

    // Two external streams are the same when their identifiers match.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExternalStream) return false
        return identifier == other.identifier
    }

    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    /**
     * Leaves out action, so it works before action is set.
     */
    override fun toString(): String {
        return "External(identifier=$identifier, uriString=$uriString, name=$name, image=$image, description=$description)"
    }
}
