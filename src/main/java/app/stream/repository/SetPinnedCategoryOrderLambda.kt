/*
 * Moves one pinned category to a given position by calling setPin on the link DAO with its server
 * id, type code and category id, then returns Unit.
 */
package app.stream.repository

import category.CategoryWrapper
import kotlinx.coroutines.CoroutineScope

internal class SetPinnedCategoryOrderLambda (val repository: StreamRepository, val request: CategoryWrapper, private val position: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val pinGroupDao = repository.vodDatabase.getLinkDao()
        val identifier = request.category.identifier
        // In this call the position argument comes before categoryId.
        pinGroupDao.setPin(
            identifier.serverId,
            identifier.streamType.typeCode(),
            position,
            identifier.categoryId
        )
        return Unit
    }
}
