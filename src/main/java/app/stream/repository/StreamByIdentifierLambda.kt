/*
 * Builds a stream for an identifier from one of two custom categories. For "favorite" it finds or
 * inserts a row through the option DAO. For "history" it does the same through the setting DAO and
 * also passes the season and episode ids. The row's protocol name, server id, numeric stream type,
 * category id and stream id go to the mixed policy delegate's createStream, together with content
 * mapped from the row. Any other category id, or a null row, yields null.
 */
package app.stream.repository

import app.content.ContentType2
import app.content.SourceType
import app.filter.StreamIdentifier
import app.mapper.DataMappers
import kotlinx.coroutines.CoroutineScope

internal class StreamByIdentifierLambda(val repository: StreamRepository, val customCategoryId: String, val streamIdentifier: StreamIdentifier) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val mp = repository.mixedPolicyDelegate
        val vodDatabase = mp.database
        // equals is case-sensitive, so "Favorite" falls to the else branch and ends up returning
        // null.
        if (customCategoryId.equals("favorite")) {
            val favoriteDao = vodDatabase.getOptionDao()
            val favoriteEntity = favoriteDao.findOrInsert(streamIdentifier.serverId, streamIdentifier.streamType.typeCode(), streamIdentifier.protocol.name, streamIdentifier.categoryId, streamIdentifier.streamId)
            return if (favoriteEntity == null) {
                null
            } else {
                val sourceType = SourceType.SourceTypeParser.fromName(favoriteEntity.protocol)
                val serverId = favoriteEntity.serverId
                // Codes 1 and 3 both map to EmptyContent2, and -1 or any code outside -1..4 maps
                // to UnknownContent. For example, a row with type 4 becomes LiveContent.
                val cType = when (favoriteEntity.streamType) {
                    -1 -> ContentType2.UnknownContent
                    0 -> ContentType2.MovieContent
                    1 -> ContentType2.EmptyContent2
                    2 -> ContentType2.CatchupContent
                    3 -> ContentType2.EmptyContent2
                    4 -> ContentType2.LiveContent
                    else -> ContentType2.UnknownContent
                }
                // Favorites always pass false in the argument position where the history branch
                // passes the flag taken from its group.
                mp.createStream(sourceType, serverId, cType, favoriteEntity.categoryId, favoriteEntity.streamId, false, DataMappers.favoriteToContent(favoriteEntity))
            }
        } else {
            if (customCategoryId.equals("history")) {
                val historyDao = vodDatabase.getHistoryDao()
                val group = historyDao.findGroup(streamIdentifier.serverId, streamIdentifier.streamType.typeCode(), streamIdentifier.categoryId)
                // isActive is read from the category's group row, found without the stream id, and
                // is passed to createStream as its sixth argument.
                val reversedSave = DataMappers.isActive(group)
                val settingDao = repository.mixedPolicyDelegate.database.getSettingDao()
                val historyEntity = settingDao.findOrInsert(streamIdentifier.serverId, streamIdentifier.streamType.typeCode(), streamIdentifier.protocol.name, streamIdentifier.categoryId, streamIdentifier.streamId, streamIdentifier.seasonId, streamIdentifier.episodeId)
                return if (historyEntity == null) {
                    null
                } else {
                    val sourceType = SourceType.SourceTypeParser.fromName(historyEntity.protocol)
                    val serverId = historyEntity.serverId
                    val cType = when (historyEntity.streamType) {
                        -1 -> ContentType2.UnknownContent
                        0 -> ContentType2.MovieContent
                        1 -> ContentType2.EmptyContent2
                        2 -> ContentType2.CatchupContent
                        3 -> ContentType2.EmptyContent2
                        4 -> ContentType2.LiveContent
                        else -> ContentType2.UnknownContent
                    }
                    mp.createStream(sourceType, serverId, cType, historyEntity.categoryId, historyEntity.streamId, reversedSave, DataMappers.historyToContent(historyEntity))
                }
            }
            // Reached for any category id other than "history", since the history branch always
            // returns before this line.
            return null
        }
    }
}
