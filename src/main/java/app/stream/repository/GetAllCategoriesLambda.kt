/*
 * Calls the history DAO's updateGroups with the category type's code and the server id of every
 * server in the repository's list, and returns whatever that call returns.
 */
package app.stream.repository

import app.content.ContentType2
import kotlinx.coroutines.CoroutineScope

internal class GetAllCategoriesLambda(val repository: StreamRepository, val categoryType: ContentType2) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return repository.vodDatabase.getHistoryDao()
            .updateGroups(
                categoryType.typeCode(),
                ArrayList<Int>().let { serverIds ->
                    for (next in repository.serverList()) {
                        serverIds.add(next.identifier.serverId)
                    }
                    serverIds
                }
            )
    }
}
