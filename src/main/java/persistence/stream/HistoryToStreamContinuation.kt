/*
 * Turns a watch-history entry into a stream request the same way as favorites, except that it
 * first loads the entry's group from the database and uses its state for shouldBeginEpisode. The
 * invoke call suspends until that lookup finishes. Then the protocol and content type are derived
 * and passed, with a history-based mapper, to parseStream.
 */
package persistence.stream

import app.content.ContentType2 as ContentType
import app.content.SourceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.mapper.DataMappers
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity

class HistoryToStreamContinuation(
    private val delegate: MixedPolicyDelegate
) {
    suspend fun invoke(entity: VodHistoryEntity): Any? {
        // The group lookup runs on the IO dispatcher
        val shouldBeginEpisode = withContext(context = Dispatchers.IO) {
            // The group is matched on serverId, the raw streamType code as vodType, and
            // categoryId; whatever isActive returns for it becomes shouldBeginEpisode.
            DataMappers.isActive(entity = delegate.database.vodGroupDao().findGroup(
                serverId = entity.serverId, vodType = entity.streamType, groupId = entity.categoryId)
            )
        }
        val protocol = SourceType.SourceTypeParser.fromName(name = entity.protocol)
        // -1 and unknown stream type codes fall back to UnknownContent
        val contentType = when (entity.streamType) {
            0 -> ContentType.MovieContent.instance
            1 -> ContentType.EmptyContent2.instance
            2 -> ContentType.CatchupContent.instance
            3 -> ContentType.RecordingContent.instance
            4 -> ContentType.LiveContent.instance
            else -> ContentType.UnknownContent.instance
        }
        return delegate.parseStream(
            protocol = protocol,
            serverId = entity.serverId,
            contentType = contentType,
            categoryId = entity.categoryId,
            streamId = entity.streamId,
            shouldBeginEpisode = shouldBeginEpisode,
            mapper = DataMappers.historyToContent(entity = entity)
        )
    }
}
