/*
 * Turns one search result entity into a Stream. It looks up the entity's VOD group on the IO
 * dispatcher to decide the adult flag.
 */
package stalker.policy

import app.content.ContentType2
import app.filter.StreamServerItem
import app.mapper.isParental
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Stream

class SearchGroupLambda(
    val policy: StalkerPolicyDelegate,
    val server: StreamServerItem,
    val type: ContentType2,
) {
    suspend operator fun invoke(entity: VodContentEntity): Stream {
        // A missing group id falls back to "0", for both the lookup and the stream.
        val groupId = entity.groupId ?: "0"
        val group = withContext(Dispatchers.IO) {
            policy.vodDatabase.vodGroupDao().findGroup(
                entity.serverId,
                entity.vodType,
                groupId,
            )
        }

        // Protocol and server id come from the server item, while the lookup used the entity's own
        // server id and type. A group that is not found counts as not adult.
        return policy.createStream(
            server.identifier.protocol,
            server.identifier.serverId,
            type,
            groupId,
            entity.vodId,
            group?.isParental() ?: false,
            entity
        )
    }
}
