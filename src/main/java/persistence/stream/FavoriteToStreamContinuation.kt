/*
 * Turns a saved favorite into a stream request. The protocol name is parsed into a source type and
 * the numeric stream type picks a content type. Both go, with the entity's ids and a
 * favorite-based mapper, to the delegate's parseStream, whose result is returned as is.
 */
package persistence.stream

import app.content.ContentType2 as ContentType
import app.content.SourceType
import app.mapper.DataMappers
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity

class FavoriteToStreamContinuation(
    private val delegate: MixedPolicyDelegate
) {
    suspend fun invoke(entity: VodFavoriteEntity): Any? {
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
        // shouldBeginEpisode is fixed to false here, with no group lookup.
        return delegate.parseStream(
            protocol = protocol,
            serverId = entity.serverId,
            contentType = contentType,
            categoryId = entity.categoryId,
            streamId = entity.streamId,
            shouldBeginEpisode = false,
            mapper = DataMappers.favoriteToContent(entity = entity)
        )
    }
}
