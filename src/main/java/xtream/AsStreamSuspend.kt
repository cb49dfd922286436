/*
 * Builds a Stream for one VOD item listed under a category. The category identifier supplies the
 * protocol, server and stream type, and the parental-block flag is settled before createStream
 * puts the result together.
 */
package xtream

import app.mapper.DataMappers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Stream

suspend fun XtreamPolicyDelegate.asStream(
    category: Category,
    vodContent: VodContentEntity
): Stream {
    val protocol = category.identifier.protocol
    val serverId = category.identifier.serverId
    val streamType = category.identifier.streamType
    val playlistId = vodContent.groupId ?: "0"
    val id = vodContent.vodId
    // For the all-items category, the flag comes from the item's own group, with a missing groupId
    // read as "0". For any other category, the category's isAdult applies.
    val isParentalBlocked =
        if (category.isAll()) isParentalBlocked(category, vodContent.groupId ?: "0") else category.isAdult
    return createStream(
        protocol,
        serverId,
        streamType,
        playlistId,
        id,
        isParentalBlocked,
        vodContent
    )
}

private suspend fun XtreamPolicyDelegate.isParentalBlocked(
    category: Category,
    groupId: String
): Boolean {
    // The group lookup runs on Dispatchers.Default, and the flag is whatever DataMappers.isActive
    // returns for the group found.
    return withContext(Dispatchers.Default) {
        database.groupDao().findGroup(
            category.identifier.serverId,
            category.identifier.streamType.typeCode(),
            groupId
        ).run {
            DataMappers.isActive(this)
        }
    }
}
