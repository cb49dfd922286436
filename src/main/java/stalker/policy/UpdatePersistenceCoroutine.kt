/*
 * Copies the descriptive fields of a freshly fetched VodContentEntity into the stored favorite row
 * and into every stored history row of the same vod. Both lookups use one key: server id, type
 * code, protocol name, category id and stream id. Each row keeps its own key columns and per-row
 * data, and all other fields come from newEntity. run is not a suspend function, so it blocks
 * whatever thread calls it.
 */
package stalker.policy

import app.filter.StreamIdentifier
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity

// Updates the stored favorite and history entries of a vod with new content data
class UpdatePersistenceCoroutine(
    private val delegate: StalkerPolicyDelegate,
    private val item: StreamIdentifier,
    private val newEntity: VodContentEntity
) {
    fun run() {
        val favoriteDao = delegate.vodDatabase.favoriteDao()
        val favorite = favoriteDao.getFavorite(
            item.serverId,
            item.streamType.typeCode(),
            item.protocol.name,
            item.categoryId,
            item.streamId
        )
        // With no favorite row, this step is skipped and the histories are still updated.
        if (favorite != null) {
            // The arguments are positional, so their order must match the VodFavoriteEntity
            // constructor; two same-typed fields swapped here would still compile. The favorite
            // keeps its recordTime, seasonCount, episodeCount and seriesLastUpdateTimeMs.
            val updatedFavorite = VodFavoriteEntity(
                favorite.protocol, favorite.serverId, favorite.categoryId, favorite.streamType, favorite.streamId,
                newEntity.vodName, newEntity.number, newEntity.poster, newEntity.genres, newEntity.director,
                newEntity.actors, newEntity.description, newEntity.duration, newEntity.adult, newEntity.year,
                newEntity.rating, newEntity.updateDate, newEntity.stkOName, newEntity.stkFName,
                newEntity.stkIsSeries, newEntity.stkSeries, newEntity.stkStatus, newEntity.kinopoiskId,
                newEntity.stkAge, newEntity.stkAutoCompeteProvider, newEntity.stkFav, newEntity.stkCmd,
                newEntity.stkHasFiles, newEntity.xtcContainerExtension, newEntity.xtcBackdropArr,
                newEntity.xtcYoutubeTrailer,
                favorite.recordTime, favorite.seasonCount, favorite.episodeCount, favorite.seriesLastUpdateTimeMs
            )
            // The DAO updates the row inside a database transaction.
            favoriteDao.updateEntity(updatedFavorite)
        }

        val historyDao = delegate.vodDatabase.historyDao()
        val histories = historyDao.getHistories(
            item.serverId,
            item.streamType.typeCode(),
            item.protocol.name,
            item.categoryId,
            item.streamId
        )
        // An empty list updates nothing. Each history row, one per season and episode pair, is
        // rewritten on its own.
        for (history in histories) {
            // The order must match the VodHistoryEntity constructor. Season and episode ids,
            // episode details and playback position and duration come from the old row, so viewing
            // progress survives the refresh.
            val updatedHistory = VodHistoryEntity(
                history.protocol, history.serverId, history.categoryId, history.streamType, history.streamId,
                history.seasonId, history.episodeId,
                newEntity.vodName, newEntity.number, newEntity.poster, newEntity.genres, newEntity.director,
                newEntity.actors, newEntity.description, newEntity.duration, newEntity.adult, newEntity.year,
                newEntity.rating, newEntity.updateDate, newEntity.stkOName, newEntity.stkFName,
                newEntity.stkIsSeries, newEntity.stkSeries, newEntity.stkStatus, newEntity.kinopoiskId,
                newEntity.stkAge, newEntity.stkAutoCompeteProvider, newEntity.stkFav, newEntity.stkCmd,
                newEntity.stkHasFiles, newEntity.xtcContainerExtension, newEntity.xtcBackdropArr,
                newEntity.xtcYoutubeTrailer,
                history.seasonNum, history.episodeNum, history.episodePlot, history.episodeDuration,
                history.episodeRating, history.episodeExtension, history.playbackPosition,
                history.playbackDuration, history.recordTime
            )
            // The DAO updates the row inside a database transaction.
            historyDao.updateEntity(updatedHistory)
        }
    }
}
