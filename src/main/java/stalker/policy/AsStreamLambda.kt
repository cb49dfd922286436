/*
 * Turns one VOD content entity into a Stream for a category, then saves it before returning it.
 * For the "all" category the adult flag comes from a database lookup of the entity's group. For
 * other categories it is the category's own flag. Creating the stream comes first because the save
 * step needs the new stream's identifier.
 */
package stalker.policy

import app.mapper.isParental
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Category
import tv.solvinia.stream.model.Stream

class AsStreamLambda(
    val category: Category,
    val delegate: StalkerPolicyDelegate,
) {
    suspend operator fun invoke(entity: VodContentEntity): Stream {
        val identifier = category.identifier
        // An entity without a group falls back to group "0", for both the lookup and the created
        // stream.
        val groupId = entity.groupId ?: "0"
        // For the "all" category the flag is read from the item's own group.
        val adult = if (category.isAll()) {
            withContext(Dispatchers.IO) {
                val vodGroup = delegate.vodDatabase.vodGroupDao().findGroup(
                    identifier.serverId,
                    identifier.streamType.typeCode(),
                    groupId,
                )
                vodGroup.isParental()
            }
        } else {
            category.isAdult
        }
        val stream = delegate.createStream(
            identifier.protocol,
            identifier.serverId,
            identifier.streamType,
            groupId,
            entity.vodId,
            adult,
            entity
        )
        // This is awaited, so the caller gets the stream only after the save step has finished.
        withContext(Dispatchers.IO) {
            UpdatePersistenceCoroutine(delegate, stream.identifier, entity).run()
        }
        return stream
    }
}
