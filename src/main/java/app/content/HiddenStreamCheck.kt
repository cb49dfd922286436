/*
 * Decides on Dispatchers.Default whether a stream passes: its server must appear in the given
 * list, and its episode group, looked up by server, type code and category, must be missing or
 * have hidden other than 1.
 */
package app.content

import app.filter.StreamServerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.stream.model.Stream

internal class HiddenStreamCheck(
    private val database: VodDatabase,
    private val list: List<StreamServerItem>,
) {
    suspend operator fun invoke(stream: Stream): Boolean = withContext(Dispatchers.Default) {
        val group = database.getEpisodeDao().getGroup(
            stream.identifier.serverId,
            stream.identifier.contentType().typeCode(),
            stream.identifier.categoryId,
        )
        val serverItem = list.firstOrNull {
            stream.identifier.serverId == it.identifier.serverId
        }
        serverItem != null && (group == null || group.hidden != 1)
    }
}
