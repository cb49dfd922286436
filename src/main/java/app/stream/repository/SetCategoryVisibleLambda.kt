/*
 * Single-category form of the visibility write: it builds one VodOptGroupEntity from the
 * category's label and identifier, passes it to the episode DAO's updateVisibility and returns
 * that call's result.
 */
package app.stream.repository

import category.CategoryWrapper
import kotlinx.coroutines.CoroutineScope
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity

internal class SetCategoryVisibleLambda (val request: CategoryWrapper, val repository: StreamRepository, val visible: Boolean) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val identifier = request.category.identifier
        // Visible true stores 0 and false stores 1, the same mapping SetCategoryVisibleBatchLambda
        // uses.
        val hidden = if (visible) 0 else 1
        return repository.vodDatabase.getEpisodeDao()
            .updateVisibility(
                VodOptGroupEntity(
                    repository.categoryLabel(request.category),
                    identifier.serverId,
                    identifier.streamType.typeCode(),
                    identifier.categoryId,
                    hidden,
                    0
                )
            )
    }
}
