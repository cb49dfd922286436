package stalker.policy

import androidx.appcompat.app.StreamHelperFactory
import app.tmdb.retriever.TMDbRetriever
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq

/**
 * Groups these five constructor values as read-only properties.
 */
class ServerCallParams(
    val request: ServerProviderReq,
    val serverMgr: ServerProviderMgr,
    val listener: ServerProviderListener,
    val type: StreamHelperFactory,
    val callback: TMDbRetriever
)
