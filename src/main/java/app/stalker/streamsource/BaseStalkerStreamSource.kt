/*
 * Builds one Detail for a Stalker VOD entry from a Stream and its VodContentEntity and returns it
 * as a one-item flow. Subclasses choose series or movie, supply the history helper and the primary
 * action, and may add a secondary action. The order of steps matters: helpers are created first,
 * then the Detail is filled from entity fields, then resolveDetail runs, and only after that are
 * loadDetailExtras and onDetailCreated called on the detail.
 */
package app.stalker.streamsource

import androidx.appcompat.app.StreamHelperFactory
import app.content.SourceType
import app.content.resolveDetail
import app.mapper.formatAddedDate
import app.mapper.getEntityIntValue
import app.mapper.getRatingFloat
import app.mapper.parsePersons
import record.RecordListener as FavoriteListener
import app.tmdb.retriever.TMDbRetriever
import app.util.suppress.AppLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper

abstract class BaseStalkerStreamSource(
    val entity: VodContentEntity?,
    val tmdbRetriever: TMDbRetriever,
    val persistenceManager: StreamHelperFactory
) {
    /**
     * Set once while the base constructor runs, so isTvSeries is called before any subclass
     * property is initialised; the value is handed to resolveDetail.
     */
    val mediaType = if (isTvSeries()) "tv" else "movie"

    abstract fun isTvSeries(): Boolean
    abstract fun createHistoryHelper(stream: Stream, entity: VodContentEntity): HistoryHelper
    abstract fun loadDetailExtras(detail: Detail): Detail.PrimaryAction

    /**
     * The default returns null, so secondaryAction stays null unless a subclass overrides this.
     */
    open fun onDetailCreated(detail: Detail): Detail.PrimaryAction? = null

    suspend fun buildStreamToDetailFlow(stream: Stream, entity: VodContentEntity): Flow<Detail> {
        val favoriteHelper = persistenceManager.createFavoriteHelper(stream.identifier, entity, null)
        val historyHelper = createHistoryHelper(stream, entity)
        // Only series get a listener; for movies favoriteListener is null.
        val onChangeListener = if (this.isTvSeries()) {
                FavoriteListener()
            } else {
                null
            }
        // Throws IllegalArgumentException for any other protocol, after both helpers have already
        // been created.
        require(stream.identifier.protocol == SourceType.StalkerSource)
        // Missing strings become "" and missing actors an empty cast; userScore reads the "imdb"
        // rating and rating reads "tmdb". The duration is in minutes: 90 becomes 90 * 60 * 1000 =
        // 5,400,000 ms, while 0 or -1 give -1L.
        val detail = Detail(
            identifier = stream.identifier,
            index = entity.getEntityIntValue(),
            title = stream.title,
            originalTitle = stream.subtitle,
            streamName = stream.streamName,
            enabled = stream.isFavorite,
            userScore = entity.getRatingFloat("imdb"),
            plot = entity.formatAddedDate(SourceType.StalkerSource),
            fallbackPlot = entity.description ?: "",
            poster = Image(entity.poster ?: ""),
            releaseDate = entity.year ?: "",
            cast = entity.actors?.let(::parsePersons) ?: emptyList(),
            genre = entity.genres ?: "",
            rating = entity.getRatingFloat("tmdb"),
            durationMillis = entity.duration.takeIf { it != 0 && it != -1 }?.let { it * 60 * 1000L }
                ?: -1L,
            ageRating = entity.stkAge ?: "",
            favoriteHelper = favoriteHelper,
            historyHelper = historyHelper,
            favoriteListener = onChangeListener
        )
        // Runs before the actions are loaded, so loadDetailExtras and onDetailCreated see the
        // detail as it stands after this call.
        tmdbRetriever.resolveDetail(
            entity.getEntityIntValue(),
            tmdbRetriever.locale,
            detail,
            mediaType
        )
        detail.primaryAction = loadDetailExtras(detail)
        detail.secondaryAction = onDetailCreated(detail)
        AppLog.log("** Detail ${detail.identifier} / ${detail.streamName} created")
        // The detail is fully built before the flow exists, so collecting it emits that one value
        // and completes.
        return flowOf(detail)
    }
}
