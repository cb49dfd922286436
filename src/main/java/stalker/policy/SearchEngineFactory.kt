package stalker.policy

import app.content.ContentType2
import app.filter.StreamServerItem
import app.stalker.paging.StalkerSearchPagingSource

/**
 * Each call returns a new paging source, because Paging needs a fresh source after every
 * invalidation.
 */
class SearchEngineFactory(
    val filter: String,
    val server: StreamServerItem,
    val type: ContentType2,
    val policy: StalkerPolicyDelegate,
) : () -> StalkerSearchPagingSource {
    override fun invoke() = StalkerSearchPagingSource(
        filter = filter,
        server = server,
        type = type,
        request = policy.request,
        providerMgr = policy.providerMgr,
        listener = policy.listener,
        vodDatabase = policy.contentStorage,
    )
}
