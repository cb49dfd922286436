package app.stalker.streamsource

import androidx.appcompat.app.StreamHelperFactory as PersistenceManager
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.Job
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper

/**
 * Stalker source for single movies. isTvSeries is always false.
 */
class MovieStreamSource(
    entity: VodContentEntity,
    val api: ServerProviderReq,
    val manager: ServerProviderMgr,
    val callback: ServerProviderListener,
    persistenceManager: PersistenceManager,
    tmdbRetriever: TMDbRetriever,
) : BaseStalkerStreamSource(entity, tmdbRetriever, persistenceManager) {
    override fun isTvSeries(): Boolean = false

    /**
     * Holds the in-flight play-URL request. MoviePlaybackUriCoroutine cancels it before starting a new
     * one, and sets it to null when its flow closes.
     */
    var pendingJob: Job? = null

    /**
     * Nothing loads here. The quality-list action runs DetailPrimaryActionCoroutine only when invoked.
     */
    override fun loadDetailExtras(detail: Detail): Detail.PrimaryAction {
        return Detail.PrimaryAction.QualityListAction(
            DetailPrimaryActionCoroutine(
                this, detail
            )
        )
    }

    /**
     * Movie history is keyed by the stream's identifier.
     */
    override fun createHistoryHelper(
        stream: Stream,
        nativeStream: VodContentEntity
    ): HistoryHelper {
        return persistenceManager.createMovieHistoryHelper(stream.identifier, nativeStream)
    }
}
