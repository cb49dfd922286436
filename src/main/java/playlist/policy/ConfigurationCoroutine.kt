/*
 * Counts the content rows that a category request covers. The all-items category counts every row
 * for the server and stream type code, while any other category also narrows by its category id.
 * The count is wrapped in a CountResult, and countStreams runs it on the IO dispatcher.
 */
package playlist.policy

import provider.StreamProvider
import request.CategoryWrapper

internal class ConfigurationCoroutine(
    private val request: CategoryWrapper,
    private val delegate: PlaylistPolicyDelegate
) {
    suspend operator fun invoke(): StreamProvider.CountResult {
        val category = request.category
        val serverId = category.identifier.serverId
        val typeCode = category.identifier.streamType.typeCode()

        val dbCount = if (category.isAll()) {
            delegate.database.getVodContentDao().countByServerId(serverId, typeCode)
        } else {
            delegate.database.getVodContentDao().countByVodType(
                serverId,
                typeCode,
                category.identifier.categoryId
            )
        }

        return StreamProvider.CountResult(dbCount)
    }
}
