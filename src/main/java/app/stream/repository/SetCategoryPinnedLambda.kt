/*
 * Pins or unpins one category through the repository's link DAO. Unpinning looks up the existing
 * pin row by server id, type code and category id and deletes it. It returns Unit after a delete,
 * or null when no row exists. Pinning places the category one past the highest existing position
 * for the same stream type and writes the row with insertOrUpdate, returning that call's result.
 */
package app.stream.repository

import category.CategoryWrapper
import kotlinx.coroutines.CoroutineScope
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity

internal class SetCategoryPinnedLambda (val request: CategoryWrapper, val repository: StreamRepository, val pinned: Boolean) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val identifier = request.category.identifier
        val contains = repository.vodDatabase.getLinkDao()
        if (pinned == false) {
            val data = contains.getPinGroup(
                identifier.serverId,
                identifier.streamType.typeCode(),
                identifier.categoryId
            )
            return if (data == null) {
                null
            } else {
                contains.delete(data)
                Unit
            }
        } else {
            // Find the pinned group with the highest position for this stream type.
            val iterator = contains.getByCategory(identifier.streamType.typeCode()).iterator()
            var lastPinned: VodOptPinGroupEntity? = null
            if (iterator.hasNext()) {
                lastPinned = iterator.next()
                if (iterator.hasNext()) {
                    // When positions are equal, the first row seen is kept, because only a
                    // strictly greater position replaces it.
                    var maxPosition = lastPinned.position
                    do {
                        val next = iterator.next()
                        val position = next.position
                        if (maxPosition < position) {
                            lastPinned = next
                            maxPosition = position
                        }
                    } while (iterator.hasNext())
                }
            }
            // For example, pinned positions 0, 3 and 1 give 4, and no pinned rows give 0.
            val pinPosition = if (lastPinned != null) lastPinned.position + 1 else 0

            return contains.insertOrUpdate(
                VodOptPinGroupEntity(
                    repository.categoryLabel(request.category),
                    identifier.serverId,
                    identifier.streamType.typeCode(),
                    identifier.categoryId,
                    pinPosition
                )
            )
        }
    }
}
