/*
 * Counts the VOD contents behind a category and wraps the number in a StreamProvider.CountResult.
 */
package xtream

import provider.StreamProvider
import wrapper.CategoryWrapper

fun XtreamPolicyDelegate.configurationSuspend(source: CategoryWrapper): StreamProvider.CountResult {
    val category = source.category
    val identifier = category.identifier
    // The all-items category counts every item of the server and stream type. Any other category
    // narrows the count to its categoryId.
    val count = if (category.isAll()) {
        database.getVodContentDao()
            .countByServerId(identifier.serverId, identifier.streamType.typeCode())
    } else {
        database.getVodContentDao().countByVodType(
            identifier.serverId,
            identifier.streamType.typeCode(),
            identifier.categoryId
        )
    }
    return StreamProvider.CountResult(count)
}
