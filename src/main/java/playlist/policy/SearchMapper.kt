package playlist.policy

import catalog.Server
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.StreamType
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Stream

/**
 * Turns one search result row into a Stream of the searched server. Results span groups, so each
 * stream takes its category and adult flag from the row's own group.
 */
internal class SearchMapper(
    private val delegate: PlaylistPolicyDelegate,
    private val server: Server,
    private val streamType: StreamType,
) {
    suspend operator fun invoke(entity: VodContentEntity): Stream {
        val groupId = entity.groupId ?: "0"
        val isAdult = withContext(Dispatchers.IO) {
            delegate.database.vodGroupDao().findGroup(
                server.identifier.serverId,
                streamType.typeCode(),
                groupId
            )?.isAdult == 1
        }
        return delegate.createStream(
            server.identifier.protocol,
            server.identifier.serverId,
            streamType,
            groupId,
            entity.vodId,
            isAdult,
            entity
        )
    }
}
