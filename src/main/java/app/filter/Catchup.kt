/*
 * Describes one catch-up programme of a channel. The constructor turns the numeric category and
 * stream ids into strings and folds them, with protocol, server, type and catchup id, into one
 * StreamIdentifier, while name, logo, channel, times and description stay plain values. equals and
 * hashCode use only that identifier. The action must be assigned before it is read, and its one
 * shown kind wraps a PlaybackBuilder so the Playback flow is produced only when the provider is
 * called.
 */
package app.filter

import app.content.ContentType2 as ContentType
import app.content.SourceType
import kotlinx.coroutines.flow.Flow
import catchup.PlaybackBuilder

class Catchup(
    protocol: SourceType,
    serverId: Int,
    categoryId: Int,
    streamId: Int,
    streamType: ContentType,
    catchupId: String,
    name: String,
    logoUrl: String,
    channelName: String,
    startTimeMs: Long,
    endTimeMs: Long,
    description: String,
) {
    val streamInfo = StreamIdentifier.Builder(
        protocol = protocol,
        serverId = serverId,
        categoryId = categoryId.toString(),
        streamType = streamType,
        streamId = streamId.toString(),
        catchupId = catchupId,
    ).build()

    val name = name

    val logoUrl = logoUrl

    val channelName = channelName

    val startTimeMs = startTimeMs
    val endTimeMs = endTimeMs

    val description = description

    /**
     * Must be assigned before it is read.
     */
    lateinit var action: CatchupAction

    /**
     * The only subtype shown keeps a function reference, so each call of flowProvider calls the
     * builder's invoke again.
     */
    abstract class CatchupAction {
        class CatchupFlowAction(flow: PlaybackBuilder) : CatchupAction() {
            /**
             * The PlaybackBuilder's invoke is the function that supplies the Flow of Playback.
             */
            val flowProvider: () -> Flow<Playback> = flow::invoke
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Catchup) return false

        val otherStreamInfo = other.streamInfo
        if (streamInfo != otherStreamInfo) return false

        return true
    }

    override fun hashCode(): Int {
        return streamInfo.hashCode()
    }

    override fun toString() = buildString {
        append("Catchup(identifier=")
        append(streamInfo)
        append(", name=")
        append(name)
        append(", logoUrl=")
        append(logoUrl)
        append(", channelName=")
        append(channelName)
        append(", startTimeMs=")
        append(startTimeMs)
        append(", endTimeMs=")
        append(endTimeMs)
        append(", description=")
        append(description)
        append(")")
    }
}
