package app.stalker.streamsource

import androidx.appcompat.app.s_2
import app.content.SourceType
import app.content.resolveDetail
import app.mapper.formatAddedDate
import app.mapper.getEntityIntValue
import app.mapper.getRatingFloat
import app.mapper.parsePersons
import app.persistence.FavoriteListener
import app.tmdb.retriever.TMDbRetriever
import app.util.suppress.AppLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper

internal abstract class BaseStalkerStreamSource(
    val entity: VodContentEntity?,
    val tmdbRetriever: TMDbRetriever,
    val persistenceManager: s_2
) {
    /**
     * Computed during base-class construction, so isTvSeries() runs before subclass properties are
     * initialised and must not read them.
     */
    val mediaType = if (isTvSeries()) "tv" else "movie"

    abstract fun isTvSeries(): Boolean
    abstract fun createHistoryHelper(stream: Stream, entity: VodContentEntity): HistoryHelper
    abstract suspend fun loadDetailExtras(detail: Detail): Detail.Action

    /**
     * Defaults to no secondary action.
     */
    open suspend fun onDetailCreated(detail: Detail): Detail.Action? = null

    /**
     * Builds one Detail eagerly on each call and returns a flow that emits it once.
     */
    suspend fun buildStreamToDetailFlow(stream: Stream, entity: VodContentEntity): Flow<Detail> {
        val favoriteHelper = persistenceManager.b(stream.identifier, entity, null)
        val historyHelper = createHistoryHelper(stream, entity)
        // Only TV series get a change listener; movies pass null.
        val onChangeListener = if (this.isTvSeries()) {
                FavoriteListener()
            } else {
                null
            }
        // A non-Stalker identifier throws IllegalArgumentException here, before the Detail is
        // built.
        require(stream.identifier.sourceType == SourceType.StalkerSource)
        // Duration is treated as minutes: 90 becomes 5,400,000 ms. Zero and -1 both map to -1L.
        val detail = Detail(
            identifier = stream.identifier,
            contentId = entity.getEntityIntValue(),
            title = stream.title,
            subtitle = stream.subtitle,
            symbol = stream.streamName,
            isFavorite = stream.isFavorite,
            ratingImdb = entity.getRatingFloat("imdb"),
            addedDate = entity.formatAddedDate(SourceType.StalkerSource),
            plot = entity.description ?: "",
            cover = Image(entity.screenshotUri ?: ""),
            year = entity.year ?: "",
            persons = entity.actors?.let(::parsePersons) ?: emptyList(),
            genres = entity.genres ?: "",
            ratingTmdb = entity.getRatingFloat("tmdb"),
            runtime = entity.duration.takeIf { it != 0 && it != -1 }?.let { it * 60 * 1000L }
                ?: -1L,
            rating = entity.ageRating ?: "",
            favoriteHelper = favoriteHelper,
            historyHelper = historyHelper,
            onChangeListener = onChangeListener
        )
        // The TMDb lookup is awaited before the actions below are computed.
        tmdbRetriever.resolveDetail(
            entity.getEntityIntValue(),
            tmdbRetriever.locale,
            detail,
            mediaType
        )
        // The primary action is loaded before the optional secondary action.
        detail.primaryAction = loadDetailExtras(detail)
        detail.secondaryAction = onDetailCreated(detail)
        AppLog.log("** Detail ${detail.identifier} / ${detail.streamName} created")
        return flowOf(detail)
    }
}
