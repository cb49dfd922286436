package stalker.policy

import app.favorite.dao.FavoriteDaoImpl
import dao.VodHistoryDaoImpl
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
    /**
     * This is not a suspend function, so the caller is blocked until every update finishes.
     */
    fun run() {
        val favoriteDao = delegate.vodDatabase.favoriteDao()
        val favorite = favoriteDao.getFavorite(
            item.serverId,
            item.streamType.code,
            item.protocol.value,
            item.categoryId,
            item.streamId
        )
        // With no stored favorite, only the history entries below are updated.
        if (favorite != null) {
            // Key fields and favorite-only fields (recordTime, season and episode counts,
            // seriesLastUpdateTimeMs) come from the stored row. Only the content metadata is
            // replaced.
            val updatedFavorite = VodFavoriteEntity(
                favorite.protocol, favorite.serverId, favorite.categoryId, favorite.streamType, favorite.streamId,
                newEntity.name, newEntity.number, newEntity.iconUrl, newEntity.description, newEntity.genre,
                newEntity.director, newEntity.actors, newEntity.year, newEntity.duration, newEntity.country,
                newEntity.releaseDate, newEntity.imdbRating, newEntity.kinopoiskRating, newEntity.ageRating,
                newEntity.hd, newEntity.addedDate, newEntity.censored, newEntity.originalName, newEntity.cmd,
                newEntity.screenshotUrl, newEntity.status, newEntity.lastUpdated, newEntity.lock,
                newEntity.backdropUrl, newEntity.trailerUrl, newEntity.extension,
                favorite.recordTime, favorite.seasonCount, favorite.episodeCount, favorite.seriesLastUpdateTimeMs
            )
            // Update inside a database transaction
            val favoriteDaoImpl = favoriteDao as FavoriteDaoImpl
            // This cast throws ClassCastException if the DAO is any other implementation.
            val favoriteDb = favoriteDaoImpl.database
            favoriteDb.b()
            favoriteDb.c()
            // If the update throws, n() is skipped and i() still runs in finally.
            try {
                favoriteDaoImpl.updateAdapter.e(updatedFavorite)
                favoriteDb.n()
            } finally {
                favoriteDb.i()
            }
        }

        val historyDao = delegate.vodDatabase.historyDao()
        // This may return several rows or none. An empty list leaves the loop doing nothing.
        val histories = historyDao.getHistories(
            item.serverId,
            item.streamType.code,
            item.protocol.value,
            item.categoryId,
            item.streamId
        )
        // Each row is updated on its own, so a failure on one row leaves the earlier rows already
        // updated.
        for (history in histories) {
            // Keys, season and episode data, playback position and recordTime come from the stored
            // row.
            val updatedHistory = VodHistoryEntity(
                history.protocol, history.serverId, history.categoryId, history.streamType, history.streamId,
                history.seasonId, history.episodeId,
                newEntity.name, newEntity.number, newEntity.iconUrl, newEntity.description, newEntity.genre,
                newEntity.director, newEntity.actors, newEntity.year, newEntity.duration, newEntity.country,
                newEntity.releaseDate, newEntity.imdbRating, newEntity.kinopoiskRating, newEntity.ageRating,
                newEntity.hd, newEntity.addedDate, newEntity.censored, newEntity.originalName, newEntity.cmd,
                newEntity.screenshotUrl, newEntity.status, newEntity.lastUpdated, newEntity.lock,
                newEntity.backdropUrl, newEntity.trailerUrl, newEntity.extension,
                history.seasonNum, history.episodeNum, history.episodePlot, history.episodeDuration,
                history.episodeRating, history.episodeExtension, history.playbackPosition,
                history.playbackDuration, history.recordTime
            )
            // Update inside a database transaction
            val historyDaoImpl = historyDao as VodHistoryDaoImpl
            val historyDb = historyDaoImpl.database
            historyDb.b()
            historyDb.c()
            try {
                historyDaoImpl.updateAdapter.e(updatedHistory)
                historyDb.n()
            } finally {
                historyDb.i()
            }
        }
    }
}
