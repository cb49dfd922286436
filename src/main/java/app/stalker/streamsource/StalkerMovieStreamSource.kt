/*
 * Movie stream source for Stalker servers. It exposes the request, server manager and listener
 * objects that the movie flows use, and holds the shared play-URL job. It also produces movie
 * history helpers and a deep-link primary action.
 */
package app.stalker.streamsource

import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.Job
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper

class StalkerMovieStreamSource(
    entity: VodContentEntity,
    api: ServerProviderReq,
    manager: ServerProviderMgr,
    callback: ServerProviderListener,
    persistenceManager: androidx.appcompat.app.StreamHelperFactory,
    tmdbRetriever: TMDbRetriever
) : BaseStalkerStreamSource(entity, tmdbRetriever, persistenceManager) {
    val request: ServerProviderReq = api
    val serverManager: ServerProviderMgr = manager
    val listener: ServerProviderListener = callback
    /**
     * Shared by every StalkerMoviePlaybackToUriFlow on this source, so a new play-URL request can cancel the
     * previous one.
     */
    var playbackJob: Job? = null
    /**
     * Falls back to an empty string when the entity has no stkCmd; the value is passed as the last
     * argument of each play-URL request.
     */
    val contentId: String = entity.stkCmd ?: ""

    override fun isTvSeries(): Boolean {
        return false
    }

    override fun createHistoryHelper(
        stream: Stream,
        nativeStream: VodContentEntity
    ): HistoryHelper {
        return persistenceManager.createMovieHistoryHelper(stream.identifier, nativeStream)
    }

    override fun loadDetailExtras(detail: Detail): Detail.PrimaryAction {
        // The lambda defers building the Playback until the deep link is invoked; every invocation
        // creates a new DetailPrimaryActionMovie and a new Playback.
        return Detail.PrimaryAction.DeepLinkAction {
            val playback = DetailPrimaryActionMovie(this, detail).invoke()
            playback
        }
    }
}
