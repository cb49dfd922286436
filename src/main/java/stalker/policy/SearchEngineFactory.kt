/*
 * Builds a new StalkerSearchPagingSource on each call. It passes in the search text, server and
 * type, together with the delegate's request API, provider manager, listener and VOD database.
 */
package stalker.policy

import app.content.ContentType2
import app.filter.StreamServerItem
import app.stalker.paging.StalkerSearchPagingSource

internal class SearchEngineFactory(
    val filter: String,
    val server: StreamServerItem,
    val type: ContentType2,
    val policy: StalkerPolicyDelegate,
) : () -> StalkerSearchPagingSource {
    override fun invoke() = StalkerSearchPagingSource(
        query = filter,
        streamServer = server,
        streamType = type,
        api = policy.request,
        manager = policy.providerMgr,
        callback = policy.listener,
        vodDatabase = policy.vodDatabase,
    )
}
