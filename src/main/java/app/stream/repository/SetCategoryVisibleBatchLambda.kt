/*
 * Writes visibility rows for a batch of categories in a single updateVisibility call on the
 * episode DAO. Each request becomes one VodOptGroupEntity with its category label, server id, type
 * code and category id. All entities share the same hidden value, and the last field is always 0.
 */
package app.stream.repository

import category.CategoryWrapper
import kotlinx.coroutines.CoroutineScope
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity

internal class SetCategoryVisibleBatchLambda (val repository: StreamRepository, val visible: Boolean, val requests: List<CategoryWrapper>) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Visible true gives 0 and false gives 1, so the stored value is inverted relative to the
        // parameter.
        val hidden = if (visible) 0 else 1
        return repository.vodDatabase.getEpisodeDao()
            .updateVisibility(
                requests.let {
                    // The list is presized to the request count, and an empty request list sends
                    // an empty list.
                    val list = ArrayList<VodOptGroupEntity>(requests.size)
                    for (item in requests) {
                        val identifier = item.category.identifier
                        list.add(
                            VodOptGroupEntity(
                                repository.categoryLabel(item.category),
                                identifier.serverId,
                                identifier.streamType.typeCode(),
                                identifier.categoryId,
                                hidden,
                                0
                            )
                        )
                    }
                    list
                })
    }
}
