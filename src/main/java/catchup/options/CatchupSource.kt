/*
 * Describes one catchup programme to play: the server, group and channel, with protocol and stream
 * type defaulting to Stalker and catchup content. It also carries the programme's id, names, logo,
 * description and start and end times in milliseconds.
 */
package catchup.options

import app.content.ContentType2
import app.content.SourceType

data class CatchupSource(
    // where
    val protocol: SourceType = SourceType.StalkerSource.instance,
    val serverId: Int,
    val groupId: Int,

    // what
    val channelId: Int,
    val streamType: ContentType2 = ContentType2.CatchupContent.instance,

    // extra
    val catchupId: String,
    val name: String,
    val logoUrl: String,
    val channelName: String,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val description: String
)
